/*
 * Stand-in for the Ogury (Presage) SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package io.presage.interstitial;

public interface PresageInterstitialCallback {

	void onAdAvailable();

	void onAdNotAvailable();

	void onAdLoaded();

	void onAdNotLoaded();

	void onAdDisplayed();

	void onAdClosed();

	void onAdError(int errorCode);
}
