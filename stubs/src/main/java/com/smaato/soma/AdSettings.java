/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma;

/**
 * The ids of the publisher and ad space that an ad is requested for.
 */
public class AdSettings {

	private long publisherId;
	private long adspaceId;

	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
	}

	public void setAdspaceId(long adspaceId) {
		this.adspaceId = adspaceId;
	}
}
