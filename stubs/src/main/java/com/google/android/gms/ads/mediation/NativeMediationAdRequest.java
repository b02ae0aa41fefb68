/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAdOptions;

/**
 * A native ad request, with the app's options for the ad.
 */
public interface NativeMediationAdRequest extends MediationAdRequest {

	NativeAdOptions getNativeAdOptions();
}
