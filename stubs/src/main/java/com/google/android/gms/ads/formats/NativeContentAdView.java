/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The root view of a content ad's layout. It keeps the asset views that it is given.
 */
public class NativeContentAdView extends NativeAdView {

	private View advertiserView;
	private View imageView;
	private View logoView;

	public NativeContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdvertiserView(View view) {
		advertiserView = view;
	}

	public View getAdvertiserView() {
		return advertiserView;
	}

	public void setImageView(View view) {
		imageView = view;
	}

	public View getImageView() {
		return imageView;
	}

	public void setLogoView(View view) {
		logoView = view;
	}

	public View getLogoView() {
		return logoView;
	}

	/**
	 * Keeps nothing and binds no view, where the Google SDK registers the ad with this view.
	 */
	public void setNativeAd(NativeAd ad) {
	}
}
