/*
 * Stand-in for the Chartboost SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Ads are keyed by location. A cache succeeds on the main looper, and a show plays through there
 * and reports to the delegate.
 */
public final class Chartboost {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Set<String> interstitials = Collections.synchronizedSet(new HashSet<String>());
	private static final Set<String> rewardedVideos = Collections.synchronizedSet(new HashSet<String>());
	private static volatile ChartboostDelegate delegate;
	private static Activity activity;

	private Chartboost() {
	}

	public static void startWithAppId(Activity current, String appId, String appSignature) {
		// Ignores appSignature, which Chartboost needs along with the app id to start.
		activity = current;
		Log.i("Chartboost SDK", "started with app id " + appId);
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void cacheInterstitial(final String location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Tells the delegate nothing; Chartboost calls didCacheInterstitial once an
				// interstitial is cached.
				interstitials.add(location);
			}
		});
	}

	public static void cacheRewardedVideo(final String location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				rewardedVideos.add(location);
				ChartboostDelegate current = delegate;
				if (current != null) {
					current.didCacheRewardedVideo(location);
				}
			}
		});
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static boolean hasRewardedVideo(String location) {
		return rewardedVideos.contains(location);
	}

	public static void showInterstitial(final String location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				interstitials.remove(location);
				ChartboostDelegate current = delegate;
				if (current != null) {
					// Nothing is displayed here and there is no didDisplayInterstitial; Chartboost
					// shows the ad and reports these only once it closes.
					current.didDismissInterstitial(location);
					current.didCloseInterstitial(location);
				}
			}
		});
	}

	public static void showRewardedVideo(final String location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				rewardedVideos.remove(location);
				ChartboostDelegate current = delegate;
				if (current != null) {
					current.didDisplayRewardedVideo(location);
					// This stand-in has no reward amount to pass.
					current.didCompleteRewardedVideo(location, 0);
					current.didDismissRewardedVideo(location);
					current.didCloseRewardedVideo(location);
				}
			}
		});
	}

	// The activity's lifecycle; this stand-in only keeps the current activity and logs each call.

	public static void onCreate(Activity current) {
		activity = current;
		Log.i("Chartboost SDK", "onCreate");
	}

	public static void onStart(Activity current) {
		activity = current;
		Log.i("Chartboost SDK", "onStart");
	}

	public static void onResume(Activity current) {
		activity = current;
		Log.i("Chartboost SDK", "onResume");
	}

	public static void onPause(Activity current) {
		Log.i("Chartboost SDK", "onPause");
	}

	public static void onStop(Activity current) {
		if (activity == current) {
			activity = null;
		}
		Log.i("Chartboost SDK", "onStop");
	}

	public static void onBackPressed() {
		Log.i("Chartboost SDK", "onBackPressed");
	}
}
