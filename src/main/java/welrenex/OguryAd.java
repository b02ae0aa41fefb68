/*
 * Specializes NetworkAd to an OguryAdManager adapter and passes every argument straight to it;
 * getAdapter returns the manager, and show runs showCallback with the activity.
 */
package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * An Ogury interstitial or opt-in video; PresentAdRunnable shows it through its OguryAdManager.
 */
public class OguryAd extends NetworkAd<OguryAdManager> {

	public OguryAd(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params,
			LifecycleCallback listener, Callback<Void, Activity> showCallback, OguryAdManager adapter) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, adapter);
	}
}
