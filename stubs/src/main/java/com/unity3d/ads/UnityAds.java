/*
 * Stand-in for the Unity Ads SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * One per process. Once initialize has run on the main looper every placement is ready, and a
 * show plays through to the end there.
 */
public final class UnityAds {

	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	/** Why the SDK failed; this stand-in never fails, so it names no reason. */
	public enum UnityAdsError {
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static volatile IUnityAdsListener listener;
	private static volatile boolean ready;

	private UnityAds() {
	}

	public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
		listener = unityAdsListener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// onUnityAdsReady is never called here, unlike Unity Ads, which calls it as
				// placements become ready.
				ready = true;
			}
		});
	}

	public static void setListener(IUnityAdsListener unityAdsListener) {
		listener = unityAdsListener;
	}

	public static boolean isReady() {
		return ready;
	}

	public static boolean isReady(String placementId) {
		// The placement id is ignored here, unlike Unity Ads, which checks each placement.
		return ready;
	}

	public static void show(Activity activity, final String placementId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				IUnityAdsListener current = listener;
				if (current != null) {
					current.onUnityAdsStart(placementId);
					current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
				}
			}
		});
	}
}
