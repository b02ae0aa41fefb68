/*
 * Stand-in for the AppLovin SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.applovin.nativeAds;

import android.content.Context;

/**
 * A native ad, with an image or a video. The stand-in's carry no assets.
 */
public class AppLovinNativeAd {

	public String getTitle() {
		return null;
	}

	public String getDescriptionText() {
		return null;
	}

	public String getCtaText() {
		return null;
	}

	public String getClickUrl() {
		return null;
	}

	public String getIconUrl() {
		return null;
	}

	public String getImageUrl() {
		return null;
	}

	public String getVideoUrl() {
		return null;
	}

	public void launchClickTarget(Context context) {
	}

	public void trackImpression() {
	}
}
