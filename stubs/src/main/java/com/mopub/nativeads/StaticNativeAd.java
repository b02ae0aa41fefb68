/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

import android.view.View;

/**
 * A native ad with a main image. The stand-in's carry no assets; an impression and a click on its
 * view are told to its listener.
 */
public class StaticNativeAd extends BaseNativeAd {

	public String getTitle() {
		return null;
	}

	public String getText() {
		return null;
	}

	public String getClickDestinationUrl() {
		return null;
	}

	public String getCallToAction() {
		return null;
	}

	public String getIconImageUrl() {
		return null;
	}

	public String getMainImageUrl() {
		return null;
	}

	public String getPrivacyInformationIconImageUrl() {
		return null;
	}

	public String getPrivacyInformationIconClickThroughUrl() {
		return null;
	}

	public void recordImpression(View view) {
		if (listener != null) {
			listener.onAdImpressed();
		}
	}

	public void handleClick(View view) {
		if (listener != null) {
			listener.onAdClicked();
		}
	}
}
