/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * An interstitial. A load succeeds and a show plays through, both on the main looper: the ad
 * listener hears it open and close, and the video listener, if one is set, hears its video start
 * and complete in between.
 */
public class InterstitialAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private RewardedVideoAdListener videoListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener videoListener) {
		this.videoListener = videoListener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	/**
	 * Plays through even when no load has finished, where the Google SDK shows nothing until the
	 * ad has loaded.
	 */
	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdOpened();
				}
				if (videoListener != null) {
					videoListener.onRewardedVideoStarted();
					videoListener.onRewardedVideoCompleted();
				}
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}
		});
	}
}
