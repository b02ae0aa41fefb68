/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

import java.util.Map;

/**
 * A native ad with a VAST video. The stand-in's requests fill with static ads only.
 */
public class VideoNativeAd extends BaseNativeAd {

	VideoNativeAd(Map<String, ?> assets) {
		super(assets);
	}

	public String getVastVideo() {
		// This is always null here, unlike MoPub, which returns the ad's VAST video.
		return null;
	}
}
