/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * An interstitial for one ad unit. A load succeeds and a show plays through, both on the main
 * looper. Once destroyed it reports nothing more.
 */
public class MoPubInterstitial {

	public interface InterstitialAdListener {

		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;

	/**
	 * The activity and ad unit id are ignored here, while MoPub loads the ad of that unit and
	 * shows it over the activity.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				InterstitialAdListener current = listener;
				if (current != null) {
					current.onInterstitialLoaded(MoPubInterstitial.this);
				}
			}
		});
	}

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				InterstitialAdListener current = listener;
				if (current != null) {
					current.onInterstitialShown(MoPubInterstitial.this);
					current.onInterstitialDismissed(MoPubInterstitial.this);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
