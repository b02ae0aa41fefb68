/*
 * Stand-in for the AdColony SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls: start, an interstitial request that fills, and the reward listener.
 */
package com.adcolony.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public final class AdColony {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static AdColonyRewardListener rewardListener;

	private AdColony() {
	}

	/**
	 * Does nothing here; AdColony's configure starts its SDK for the app and its zones.
	 */
	public static void configure(Application application, String appId, String... zoneIds) {
	}

	/**
	 * Fills the request on the main looper; the listener is the interstitial's until it is given
	 * another.
	 */
	public static void requestInterstitial(String zoneId, final AdColonyInterstitialListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdColonyInterstitial interstitial = new AdColonyInterstitial();
				interstitial.setListener(listener);
				// Every request fills here; AdColony can call onRequestNotFilled instead.
				listener.onRequestFilled(interstitial);
			}
		});
	}

	public static void setRewardListener(AdColonyRewardListener listener) {
		rewardListener = listener;
	}

	public static void removeRewardListener() {
		rewardListener = null;
	}

	/** Used by this stand-in's interstitial when its video plays through. */
	static void reward(AdColonyReward reward) {
		AdColonyRewardListener listener = rewardListener;
		if (listener != null) {
			listener.onReward(reward);
		}
	}
}
