/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

/**
 * A rewarded video. A load succeeds and a show plays through to the end, both on the main looper.
 */
public class RewardedVideo {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AdSettings adSettings = new AdSettings();
	private RewardedVideoListener listener;

	public RewardedVideo(Context context) {
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void setRewardedVideoListener(RewardedVideoListener listener) {
		this.listener = listener;
	}

	public void asyncLoadNewBanner() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReadyToShow();
				}
			}
		});
	}

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				RewardedVideoListener current = listener;
				if (current != null) {
					// Every event fires at once with no video played, unlike Smaato's, which
					// reports them as the video plays.
					current.onWillShow();
					current.onRewardedVideoStarted();
					current.onFirstQuartileCompleted();
					current.onSecondQuartileCompleted();
					current.onThirdQuartileCompleted();
					current.onRewardedVideoCompleted();
					current.onWillClose();
				}
			}
		});
	}
}
