/*
 * Stand-in for the ironSource mediation SDK that the SDK's imports name; not the real library.
 * Only the members that the SDK calls: start, one interstitial at a time, and the host activity's
 * lifecycle.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * One per process. A load is ready on the main looper, and a show plays through there: opened,
 * closed.
 */
public class IronSource {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Activity resumed;
	private static volatile InterstitialListener listener;
	private static volatile boolean ready;

	public static synchronized void onResume(Activity activity) {
		resumed = activity;
	}

	public static synchronized void onPause(Activity activity) {
		if (resumed == activity) {
			resumed = null;
		}
	}

	/**
	 * Nothing starts here, while ironSource initializes with the app key before any load.
	 */
	public static void init(Activity activity, String appKey) {
	}

	public static void setInterstitialListener(InterstitialListener interstitialListener) {
		listener = interstitialListener;
	}

	public static void loadInterstitial() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				InterstitialListener current = listener;
				if (current != null) {
					current.onInterstitialAdReady();
				}
			}
		});
	}

	public static boolean isInterstitialReady() {
		return ready;
	}

	/**
	 * A show plays even when no interstitial is ready in this stub; ironSource reports a failed
	 * show then.
	 */
	public static void showInterstitial() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ready = false;
				InterstitialListener current = listener;
				if (current != null) {
					current.onInterstitialAdOpened();
					current.onInterstitialAdClosed();
				}
			}
		});
	}
}
