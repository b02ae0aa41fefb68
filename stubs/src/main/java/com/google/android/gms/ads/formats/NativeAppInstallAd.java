/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/**
 * An app install ad. The stand-in's carries no assets: no text, icon, images, rating or video.
 */
public class NativeAppInstallAd extends NativeAd {

	private final VideoController videoController = new VideoController();

	public VideoController getVideoController() {
		return videoController;
	}

	public CharSequence getPrice() {
		return null;
	}

	public CharSequence getStore() {
		return null;
	}

	public Image getIcon() {
		return null;
	}

	public Double getStarRating() {
		return null;
	}

	public interface OnAppInstallAdLoadedListener {

		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}
}
