/*
 * Adds nothing to NetworkAd except fixing its adapter type to ChartboostAd; ChartboostAdProvider
 * builds it with a show callback that calls the adapter's show.
 */
package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * A Chartboost interstitial or rewarded video; PresentAdRunnable shows it through its adapter.
 */
public class ChartboostInterstitial extends NetworkAd<ChartboostAd> {

	public ChartboostInterstitial(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params,
			LifecycleCallback listener, Callback<Void, Activity> showCallback, ChartboostAd adapter) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, adapter);
	}
}
