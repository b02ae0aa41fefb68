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
 * A native ad, with an image or a video. The stand-in's assets are those of the ad server's
 * native keys (NATIVE_TITLE_PROPERTY, NATIVE_TEXT_PROPERTY, NATIVE_CALL_TO_ACTION_TEXT_PROPERTY,
 * NATIVE_CALL_TO_ACTION_PROPERTY, NATIVE_ICON_PROPERTY, MAIN_IMAGE_PROPERTY) and its video URL
 * (URL_PROPERTY).
 */
public class AppLovinNativeAd {

	private final Map<String, String> assets;

	AppLovinNativeAd(Map<String, String> assets) {
		this.assets = assets;
	}

	public String getTitle() {
		return assets.get("NATIVE_TITLE_PROPERTY");
	}

	public String getDescriptionText() {
		return assets.get("NATIVE_TEXT_PROPERTY");
	}

	public String getCtaText() {
		return assets.get("NATIVE_CALL_TO_ACTION_TEXT_PROPERTY");
	}

	public String getClickUrl() {
		return assets.get("NATIVE_CALL_TO_ACTION_PROPERTY");
	}

	public String getIconUrl() {
		return assets.get("NATIVE_ICON_PROPERTY");
	}

	public String getImageUrl() {
		return assets.get("MAIN_IMAGE_PROPERTY");
	}

	public String getVideoUrl() {
		return assets.get("URL_PROPERTY");
	}

	/**
	 * Opens the ad's click URL in the browser.
	 */
	public void launchClickTarget(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getClickUrl()))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void trackImpression() {
		// Only logs; AppLovin's trackImpression reports the impression to its servers.
		Log.i("AppLovin SDK", "impression of \"" + getTitle() + "\"");
	}
}
