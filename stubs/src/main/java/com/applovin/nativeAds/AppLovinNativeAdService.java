/*
 * Stand-in for the AppLovin SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads native ads. A load succeeds on the main looper; the ad server's data stands for
 * AppLovin's: each ad's assets are the values that the request's parameters give them.
 */
public class AppLovinNativeAdService {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadNativeAds(final int count, final Map<String, String> parameters,
			final AppLovinNativeAdLoadListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<AppLovinNativeAd> ads = new ArrayList<AppLovinNativeAd>();
				for (int i = 0; i < count; i++) {
					ads.add(new AppLovinNativeAd(parameters));
				}
				listener.onNativeAdsLoaded(ads);
			}
		});
	}
}
