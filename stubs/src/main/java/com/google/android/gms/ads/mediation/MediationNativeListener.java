/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

/**
 * The Google SDK's ear for a native adapter's events; a loaded ad arrives as its mapper.
 */
public interface MediationNativeListener {

	/**
	 * Takes only an app install mapper, where the Google SDK takes any native ad mapper.
	 */
	void onAdLoaded(MediationNativeAdapter adapter, NativeAppInstallAdMapper mapper);

	void onAdFailedToLoad(MediationNativeAdapter adapter, int errorCode);

	void onAdOpened(MediationNativeAdapter adapter);

	void onAdClicked(MediationNativeAdapter adapter);

	void onAdLeftApplication(MediationNativeAdapter adapter);

	void onAdClosed(MediationNativeAdapter adapter);
}
