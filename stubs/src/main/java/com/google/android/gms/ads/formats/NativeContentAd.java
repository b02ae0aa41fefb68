/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

/**
 * A content ad. The stand-in's carries no assets: no text, images or logo.
 */
public class NativeContentAd extends NativeAd {

	public CharSequence getHeadline() {
		return null;
	}

	public CharSequence getBody() {
		return null;
	}

	public CharSequence getCallToAction() {
		return null;
	}

	public CharSequence getAdvertiser() {
		return null;
	}

	public List<Image> getImages() {
		return new ArrayList<Image>();
	}

	public Image getLogo() {
		return null;
	}

	public void destroy() {
	}

	public interface OnContentAdLoadedListener {

		void onContentAdLoaded(NativeContentAd ad);
	}
}
