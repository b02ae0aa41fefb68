package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * A MoPub interstitial or rewarded video; PresentAdRunnable shows it through its wrapper.
 */
public class OverlayAd extends NetworkAd<MoPubAdWrapper> {

	public OverlayAd(long timestamp, Callback2<Void, AdFormat> impressionCallback, AdView2 adView, Map<String, String> params,
			LifecycleCallback listener, Callback2<Void, Activity> showCallback, MoPubAdWrapper wrapper) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, wrapper);
	}
}
