/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * An app install ad. The stand-in's carries an icon and one image, each a plain colour, and no
 * text, rating or video.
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
		return new PlainImage(Color.BLUE);
	}

	@Override
	public List<Image> getImages() {
		return Collections.<Image>singletonList(new PlainImage(Color.GRAY));
	}

	public Double getStarRating() {
		return null;
	}

	public interface OnAppInstallAdLoadedListener {

		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}
}
