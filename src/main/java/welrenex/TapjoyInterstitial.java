package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * A Tapjoy full-screen ad; PresentAdRunnable shows it through its TapjoyAd.
 */
public class TapjoyInterstitial extends NetworkAd<TapjoyAd> {

	public TapjoyInterstitial(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params,
			LifecycleCallback listener, Callback<Void, Activity> showCallback, TapjoyAd adapter) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, adapter);
	}
}
