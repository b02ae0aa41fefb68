/*
 * Stand-in for the AppLovin SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.applovin.nativeAds;

import java.util.List;

/**
 * Hears how a load of native ads ends.
 */
public interface AppLovinNativeAdLoadListener {

	void onNativeAdsLoaded(List<AppLovinNativeAd> ads);

	void onNativeAdsFailedToLoad(int errorCode);
}
