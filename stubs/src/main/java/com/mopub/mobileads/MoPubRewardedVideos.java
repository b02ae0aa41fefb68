/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Rewarded videos, one per ad unit, with one listener for the process. A load succeeds and a show
 * plays through to its reward, both on the main looper.
 */
public class MoPubRewardedVideos {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());
	private static volatile MoPubRewardedVideoListener listener;

	public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
		MoPubRewardedVideos.listener = listener;
	}

	public static void loadRewardedVideo(final String adUnitId, MoPubRewardedVideoManager.RequestParameters parameters,
			MediationSettings... settings) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Every load succeeds here with no ad request and never calls
				// onRewardedVideoLoadFailure, unlike MoPub, whose server can fail a load.
				loaded.add(adUnitId);
				MoPubRewardedVideoListener current = listener;
				if (current != null) {
					current.onRewardedVideoLoadSuccess(adUnitId);
				}
			}
		});
	}

	public static boolean hasRewardedVideo(String adUnitId) {
		return loaded.contains(adUnitId);
	}

	public static void showRewardedVideo(final String adUnitId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!loaded.remove(adUnitId)) {
					return;
				}
				MoPubRewardedVideoListener current = listener;
				if (current != null) {
					// All three events fire at once with no video shown, unlike MoPub, which plays
					// the video first.
					current.onRewardedVideoStarted(adUnitId);
					current.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
					current.onRewardedVideoClosed(adUnitId);
				}
			}
		});
	}
}
