/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

/**
 * A content ad. The stand-in's carries no assets: no text, images or logo.
 */
public class NativeContentAd extends NativeAd {

	public CharSequence getAdvertiser() {
		return null;
	}

	public Image getLogo() {
		return null;
	}

	public interface OnContentAdLoadedListener {

		void onContentAdLoaded(NativeContentAd ad);
	}
}
