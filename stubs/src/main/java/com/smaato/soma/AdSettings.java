/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma;

import android.util.Log;

/**
 * The ids of the publisher and ad space that an ad is requested for; the stand-in logs each as it
 * is set, under the tag "Smaato SDK".
 */
public class AdSettings {

	private long publisherId;
	private long adspaceId;

	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
		Log.i("Smaato SDK", "publisher id " + publisherId);
	}

	public void setAdspaceId(long adspaceId) {
		this.adspaceId = adspaceId;
		Log.i("Smaato SDK", "ad space id " + adspaceId);
	}

	public long getPublisherId() {
		return publisherId;
	}

	public long getAdspaceId() {
		return adspaceId;
	}
}
