/*
 * Stand-in for the Chartboost SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK overrides.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Receives Chartboost's events by location; every method does nothing unless overridden.
 */
public abstract class ChartboostDelegate {

	public void didCacheRewardedVideo(String location) {
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
	}

	public void didDisplayRewardedVideo(String location) {
	}

	public void didClickInterstitial(String location) {
	}

	public void didClickRewardedVideo(String location) {
	}

	public void didCompleteRewardedVideo(String location, int reward) {
	}

	public void didDismissInterstitial(String location) {
	}

	public void didDismissRewardedVideo(String location) {
	}

	public void didCloseInterstitial(String location) {
	}

	public void didCloseRewardedVideo(String location) {
	}
}
