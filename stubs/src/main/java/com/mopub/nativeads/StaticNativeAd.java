/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

import android.view.View;

/**
 * A native ad with a main image; an impression and a click on its view are told to its listener.
 */
public class StaticNativeAd extends BaseNativeAd {

	public String getMainImageUrl() {
		return null;
	}

	public void recordImpression(View view) {
		if (listener != null) {
			listener.onAdImpressed();
		}
	}

	public void handleClick(View view) {
		if (listener != null) {
			listener.onAdClicked();
		}
	}
}
