/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;
import com.smaato.soma.mediation.MediationEventInterstitial.MediationEventInterstitialListener;

/**
 * An interstitial. A load succeeds and a show plays through, both on the main looper, and each
 * event goes to both listeners that are set.
 */
public class Interstitial {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AdSettings adSettings = new AdSettings();
	private InterstitialAdListener listener;
	private MediationEventInterstitialListener mediationListener;
	private volatile boolean ready;

	public Interstitial(Context context) {
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void setMediationEventInterstitialListener(MediationEventInterstitialListener listener) {
		this.mediationListener = listener;
	}

	public void asyncLoadNewBanner() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Every load succeeds here with no ad request, unlike Smaato's, which can call
				// onFailedToLoadAd.
				ready = true;
				if (listener != null) {
					listener.onReadyToShow();
				}
				if (mediationListener != null) {
					mediationListener.onInterstitialLoaded();
				}
			}
		});
	}

	public boolean isInterstitialReady() {
		return ready;
	}

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Show and close events fire in one go with no ad screen, unlike Smaato's, which
				// displays the ad first.
				ready = false;
				if (listener != null) {
					listener.onWillShow();
				}
				if (mediationListener != null) {
					mediationListener.onInterstitialShown();
				}
				if (listener != null) {
					listener.onWillClose();
				}
				if (mediationListener != null) {
					mediationListener.onInterstitialDismissed();
				}
			}
		});
	}
}
