/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Map;

/**
 * A native ad with a main image; an impression and a click on its view are told to its listener,
 * and a click opens the ad's click destination.
 */
public class StaticNativeAd extends BaseNativeAd {

	StaticNativeAd(Map<String, ?> assets) {
		super(assets);
	}

	public String getMainImageUrl() {
		return asset("MAIN_IMAGE_PROPERTY");
	}

	public void recordImpression(View view) {
		if (listener != null) {
			listener.onAdImpressed();
		}
	}

	public void handleClick(View view) {
		if (getClickDestinationUrl() != null) {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getClickDestinationUrl()))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		if (listener != null) {
			listener.onAdClicked();
		}
	}
}
