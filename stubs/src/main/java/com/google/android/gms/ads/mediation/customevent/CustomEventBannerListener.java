/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

/**
 * The Google SDK's ear for a custom banner's events; a loaded banner arrives as its view.
 */
public interface CustomEventBannerListener {

	void onAdLoaded(View view);

	void onAdFailedToLoad(int errorCode);

	void onAdOpened();

	void onAdClicked();

	void onAdLeftApplication();

	void onAdClosed();
}
