/*
 * Stand-in for the AppLovin SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import com.applovin.nativeAds.AppLovinNativeAdService;

/**
 * The SDK, started with an app's SDK key and settings; it loads native ads.
 */
public class AppLovinSdk {

	private final AppLovinNativeAdService nativeAdService;

	private AppLovinSdk(AppLovinSdkSettings settings) {
		nativeAdService = new AppLovinNativeAdService(settings.extraParameters);
	}

	public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
		Log.i("AppLovin SDK", "started with SDK key " + sdkKey);
		// A new instance each call; AppLovin keeps one per SDK key.
		return new AppLovinSdk(settings);
	}

	public AppLovinNativeAdService getNativeAdService() {
		return nativeAdService;
	}
}
