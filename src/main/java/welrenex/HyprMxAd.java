/*
 * Adds no state or behavior: the constructor passes every argument unchanged to NetworkAd, typed
 * with HyprMxAdapter as its adapter.
 */
package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * A HyprMX offer; PresentAdRunnable shows it through its HyprMxAdapter.
 */
public class HyprMxAd extends NetworkAd<HyprMxAdapter> {

	public HyprMxAd(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params,
			LifecycleCallback listener, Callback<Void, Activity> showCallback, HyprMxAdapter adapter) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, adapter);
	}
}
