/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation.customevent;

/**
 * The Google SDK's ear for a custom interstitial's events.
 */
public interface CustomEventInterstitialListener {

	void onAdLoaded();

	void onAdFailedToLoad(int errorCode);

	void onAdOpened();

	void onAdClicked();

	void onAdLeftApplication();

	void onAdClosed();
}
