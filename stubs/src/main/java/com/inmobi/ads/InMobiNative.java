/*
 * Stand-in for the InMobi SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A native ad. The stand-in's carry no assets; its primary view is an empty one.
 */
public class InMobiNative {

	public String getAdTitle() {
		return null;
	}

	public String getAdDescription() {
		return null;
	}

	public String getAdLandingPageUrl() {
		return null;
	}

	public String getAdCtaText() {
		return null;
	}

	public String getAdIconUrl() {
		return null;
	}

	public View getPrimaryViewOfWidth(Context context, View recycled, ViewGroup parent, int width) {
		return new FrameLayout(context);
	}

	public void reportAdClickAndOpenLandingPage() {
	}
}
