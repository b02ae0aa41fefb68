/*
 * Stand-in for the Ogury (Presage) SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package io.presage.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.common.AdConfig;

/**
 * An interstitial whose load succeeds and whose show plays through: available, loaded; then
 * displayed, closed. Its callback hears of each step on the main looper.
 */
public class PresageInterstitial {

	private PresageInterstitialCallback callback;
	private boolean loaded;

	public PresageInterstitial(Context context) {
	}

	public PresageInterstitial(Context context, AdConfig adConfig) {
	}

	public void setInterstitialCallback(PresageInterstitialCallback callback) {
		this.callback = callback;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Loads always succeed here, never calling onAdNotAvailable or onAdNotLoaded,
				// unlike Ogury's.
				callback.onAdAvailable();
				loaded = true;
				callback.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** The ad is used up by its show. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdDisplayed();
				played();
				callback.onAdClosed();
			}
		});
	}

	/** What the ad reports between its display and its close: nothing, for an interstitial. */
	protected void played() {
	}
}
