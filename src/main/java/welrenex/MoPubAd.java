/*
 * Specializes NetworkAd to a MoPubAdWrapper adapter and passes every argument straight to it;
 * getAdapter returns the wrapper, and show runs showCallback with the activity.
 */
package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * A MoPub interstitial or rewarded video; PresentAdRunnable shows it through its wrapper.
 */
public class MoPubAd extends NetworkAd<MoPubAdWrapper> {

	public MoPubAd(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params,
			LifecycleCallback listener, Callback<Void, Activity> showCallback, MoPubAdWrapper wrapper) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, wrapper);
	}
}
