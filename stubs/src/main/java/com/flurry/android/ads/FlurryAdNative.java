/*
 * Stand-in for the Flurry SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.flurry.android.ads;

import android.view.View;

/**
 * A native ad: named assets (headline, summary, images, video), and the view that its impressions
 * and clicks are tracked on. The stand-in's carry no assets.
 */
public class FlurryAdNative {

	public FlurryAdNativeAsset getAsset(String name) {
		return null;
	}

	public boolean isVideoAd() {
		return false;
	}

	public void setTrackingView(View view) {
	}
}
