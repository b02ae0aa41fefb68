/*
 * Stand-in for the AdColony SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

	public abstract void onRequestFilled(AdColonyInterstitial interstitial);

	public void onRequestNotFilled(AdColonyZone zone) {
	}

	public void onOpened(AdColonyInterstitial interstitial) {
	}

	public void onClosed(AdColonyInterstitial interstitial) {
	}

	public void onClicked(AdColonyInterstitial interstitial) {
	}
}
