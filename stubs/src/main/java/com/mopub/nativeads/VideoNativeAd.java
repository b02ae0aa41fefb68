/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

/**
 * A native ad with a VAST video. The stand-in's carry no assets.
 */
public class VideoNativeAd extends BaseNativeAd {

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

	public String getVastVideo() {
		return null;
	}

	public String getPrivacyInformationIconImageUrl() {
		return null;
	}

	public String getPrivacyInformationIconClickThroughUrl() {
		return null;
	}
}
