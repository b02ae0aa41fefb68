/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {

	void onReadyToShow();

	void onWillShow();

	void onWillOpenLandingPage();

	void onWillClose();

	void onFailedToLoadAd();
}
