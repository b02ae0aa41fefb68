/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root view of a native ad's layout.
 */
public class NativeAdView extends FrameLayout {

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
