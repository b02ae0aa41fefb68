/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

/**
 * A native ad with a VAST video.
 */
public class VideoNativeAd extends BaseNativeAd {

	public String getVastVideo() {
		return null;
	}
}
