/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view that plays a native ad's video. The stand-in's ads have none, so it stays empty.
 */
public class MediaView extends FrameLayout {

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
