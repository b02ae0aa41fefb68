/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

/**
 * An adapter that loads an interstitial, and shows it when the Google SDK asks.
 */
public interface MediationInterstitialAdapter extends MediationAdapter {

	void requestInterstitialAd(Context context, MediationInterstitialListener listener, Bundle serverParameters,
			MediationAdRequest request, Bundle mediationExtras);

	void showInterstitial();
}
