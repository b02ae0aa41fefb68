/*
 * Stand-in for the AppLovin SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

/**
 * A native ad, with an image or a video. The stand-in's assets are the values of the load's
 * parameters APPLOVIN_TITLE, APPLOVIN_TEXT, APPLOVIN_CTA, APPLOVIN_CLICK_URL, APPLOVIN_ICON_URL,
 * APPLOVIN_IMAGE_URL and APPLOVIN_VIDEO_URL.
 */
public class AppLovinNativeAd {

	private final Map<String, String> assets;

	AppLovinNativeAd(Map<String, String> assets) {
		this.assets = assets;
	}

	public String getTitle() {
		return assets.get("APPLOVIN_TITLE");
	}

	public String getDescriptionText() {
		return assets.get("APPLOVIN_TEXT");
	}

	public String getCtaText() {
		return assets.get("APPLOVIN_CTA");
	}

	public String getClickUrl() {
		return assets.get("APPLOVIN_CLICK_URL");
	}

	public String getIconUrl() {
		return assets.get("APPLOVIN_ICON_URL");
	}

	public String getImageUrl() {
		return assets.get("APPLOVIN_IMAGE_URL");
	}

	public String getVideoUrl() {
		return assets.get("APPLOVIN_VIDEO_URL");
	}

	/**
	 * Opens the ad's click URL in the browser.
	 */
	public void launchClickTarget(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getClickUrl()))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void trackImpression() {
		Log.i("AppLovin SDK", "impression of \"" + getTitle() + "\"");
	}
}
