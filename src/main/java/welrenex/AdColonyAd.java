/*
 * Passes the interstitial to NetworkAd as its adapter; getInterstitial, show and destroy all act
 * on what getAdapter returns.
 */
package welrenex;

import android.app.Activity;

import com.adcolony.sdk.AdColonyInterstitial;

import java.util.Map;

/**
 * An AdColony interstitial. AdColony shows it in an activity of its own, so show takes no
 * activity; InterstitialRewardAdapter listens to it.
 */
public class AdColonyAd extends NetworkAd<AdColonyInterstitial> {

	public AdColonyAd(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params,
			LifecycleCallback listener, Callback<Void, Activity> showCallback, AdColonyInterstitial interstitial) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, interstitial);
	}

	public AdColonyInterstitial getInterstitial() {
		return getAdapter();
	}

	/**
	 * Takes no activity. AdColonyModule's show callback ignores its activity and calls the same
	 * interstitial's show.
	 */
	public void show() {
		getAdapter().show();
	}

	public void destroy() {
		getAdapter().destroy();
	}
}
