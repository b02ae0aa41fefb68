/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

/**
 * What every adapter that the Google SDK loads hears of its host's lifecycle.
 */
public interface MediationAdapter {

	void onDestroy();

	void onPause();

	void onResume();
}
