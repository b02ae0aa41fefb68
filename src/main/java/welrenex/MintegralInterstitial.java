/*
 * Adds nothing to NetworkAd: the constructor forwards every argument, the MintegralAd included,
 * unchanged to the superclass, which holds all the behaviour for this ad type.
 */
package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * A Mintegral interstitial or video, rewarded or not; PresentAdRunnable shows it through its
 * MintegralAd.
 */
public class MintegralInterstitial extends NetworkAd<MintegralAd> {

	public MintegralInterstitial(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params,
			LifecycleCallback listener, Callback<Void, Activity> showCallback, MintegralAd ad) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, ad);
	}
}
