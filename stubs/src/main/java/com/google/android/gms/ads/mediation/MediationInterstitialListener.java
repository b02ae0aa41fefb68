/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

/**
 * The Google SDK's ear for an interstitial adapter's events.
 */
public interface MediationInterstitialListener {

	void onAdLoaded(MediationInterstitialAdapter adapter);

	void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode);

	void onAdOpened(MediationInterstitialAdapter adapter);

	void onAdClicked(MediationInterstitialAdapter adapter);

	void onAdLeftApplication(MediationInterstitialAdapter adapter);

	void onAdClosed(MediationInterstitialAdapter adapter);
}
