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
 * Loads native ads. A load succeeds on the main looper. The stand-in reaches no ad server: each
 * ad's assets are those of the SDK settings' extra parameters, under the keys of the ad server's
 * native records.
 */
public class AppLovinNativeAdService {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> extraParameters;

	public AppLovinNativeAdService(Map<String, String> extraParameters) {
		this.extraParameters = extraParameters;
	}

	public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<AppLovinNativeAd> ads = new ArrayList<AppLovinNativeAd>();
				for (int i = 0; i < count; i++) {
					ads.add(new AppLovinNativeAd(extraParameters));
				}
				// Never fails here; AppLovin can call onNativeAdsFailedToLoad instead.
				listener.onNativeAdsLoaded(ads);
			}
		});
	}
}
