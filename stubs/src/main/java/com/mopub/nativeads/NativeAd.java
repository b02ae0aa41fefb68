/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

import android.view.View;

/**
 * A loaded native ad around the network's ad of its format (static or video).
 */
public class NativeAd {

	private final BaseNativeAd baseNativeAd;

	NativeAd(BaseNativeAd baseNativeAd) {
		this.baseNativeAd = baseNativeAd;
	}

	public BaseNativeAd getBaseNativeAd() {
		return baseNativeAd;
	}

	/**
	 * The listener is dropped here, unlike MoPub, which calls it on impressions and clicks.
	 */
	public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
	}

	/**
	 * Hears the ad's impressions and clicks.
	 */
	public interface MoPubNativeEventListener {

		void onImpression(View view);

		void onClick(View view);
	}
}
