/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video. A load succeeds and a show plays through to its reward, both on the main
 * looper. Once destroyed it reports nothing more.
 */
public class RewardedVideoAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void resume(Context context) {
	}

	public void pause(Context context) {
	}

	public void destroy(Context context) {
		listener = null;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRewardedVideoAdLoaded();
				}
			}
		});
	}

	/**
	 * Plays through even when no load has finished, where the Google SDK shows nothing until a
	 * video has loaded.
	 */
	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				RewardedVideoAdListener l = listener;
				if (l == null) {
					return;
				}
				l.onRewardedVideoAdOpened();
				l.onRewardedVideoStarted();
				l.onRewardedVideoCompleted();
				l.onRewarded(new RewardItem());
				l.onRewardedVideoAdClosed();
			}
		});
	}
}
