/*
 * Binds NetworkAd to a UnityAdapter. UnityAdProvider builds it with a show callback that calls the
 * session holder's showAd; the constructor forwards everything.
 */
package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * A Unity Ads video; PresentAdRunnable shows it through its adapter.
 */
public class UnityAd extends NetworkAd<UnityAdapter> {

	public UnityAd(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params,
			LifecycleCallback listener, Callback<Void, Activity> showCallback, UnityAdapter adapter) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, adapter);
	}
}
