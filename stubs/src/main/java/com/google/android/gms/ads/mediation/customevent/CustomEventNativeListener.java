/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

/**
 * The Google SDK's ear for a custom native ad's events; a loaded ad arrives as its mapper.
 */
public interface CustomEventNativeListener {

	/**
	 * Takes only an app install mapper, unlike the Google SDK.
	 */
	void onAdLoaded(NativeAppInstallAdMapper mapper);

	void onAdFailedToLoad(int errorCode);

	void onAdOpened();

	void onAdClicked();

	void onAdLeftApplication();

	void onAdClosed();
}
