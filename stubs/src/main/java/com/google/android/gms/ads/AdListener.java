/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads;

/**
 * Hears an ad's events; each does nothing unless overridden.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClicked() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
