/*
 * Stand-in for the AdColony SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * A filled interstitial. show plays it through on the main looper: opened, rewarded, closed.
 */
public class AdColonyInterstitial {

	private AdColonyInterstitialListener listener;

	public void setListener(AdColonyInterstitialListener listener) {
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdColonyInterstitialListener current = listener;
				if (current != null) {
					current.onOpened(AdColonyInterstitial.this);
				}
				// Always a successful reward here; AdColony rewards only a completed view in a
				// rewarded zone.
				AdColony.reward(new AdColonyReward(true));
				if (current != null) {
					current.onClosed(AdColonyInterstitial.this);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
