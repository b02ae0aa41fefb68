/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

/**
 * The Google SDK's ear for a banner adapter's events. Error codes: 0 internal error, 1 invalid
 * request.
 */
public interface MediationBannerListener {

	void onAdLoaded(MediationBannerAdapter adapter);

	void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode);

	void onAdOpened(MediationBannerAdapter adapter);

	void onAdClicked(MediationBannerAdapter adapter);

	void onAdLeftApplication(MediationBannerAdapter adapter);

	void onAdClosed(MediationBannerAdapter adapter);
}
