/*
 * Stand-in for the Flurry SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.flurry.android.ads;

import android.view.View;

/**
 * One asset of a native ad: its value (a text or a URL), and its view.
 */
public class FlurryAdNativeAsset {

	public String getValue() {
		return null;
	}

	public void loadAssetIntoView(View view) {
	}
}
