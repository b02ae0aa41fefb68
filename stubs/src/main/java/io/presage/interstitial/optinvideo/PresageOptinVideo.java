/*
 * Stand-in for the Ogury (Presage) SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package io.presage.interstitial.optinvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;

/**
 * An opt-in video whose load succeeds and whose show plays through: available, loaded; then
 * displayed, rewarded, closed. Its callback hears of each step on the main looper.
 */
public class PresageOptinVideo {

	private PresageOptinVideoCallback callback;
	private boolean loaded;

	public PresageOptinVideo(Context context, AdConfig adConfig) {
	}

	public void setOptinVideoCallback(PresageOptinVideoCallback callback) {
		this.callback = callback;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdAvailable();
				loaded = true;
				callback.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** The video is used up by its show. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdDisplayed();
				callback.onAdRewarded(new RewardItem());
				callback.onAdClosed();
			}
		});
	}
}
