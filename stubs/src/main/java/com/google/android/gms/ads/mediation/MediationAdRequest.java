/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

/**
 * The app's ad request, as the Google SDK hands it to an adapter; the adapter only passes it on.
 */
public interface MediationAdRequest {
}
