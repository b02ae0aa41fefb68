/*
 * Ties NetworkAd to a SmaatoAdapter. SmaatoModule builds it with a show callback that calls the
 * adapter's showAd; the constructor only forwards its arguments.
 */
package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * A Smaato interstitial or rewarded video; PresentAdRunnable shows it through its adapter.
 */
public class SmaatoAd extends NetworkAd<SmaatoAdapter> {

	public SmaatoAd(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params,
			LifecycleCallback listener, Callback<Void, Activity> showCallback, SmaatoAdapter adapter) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, adapter);
	}
}
