/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;

/**
 * A custom event that loads native ads.
 */
public interface CustomEventNative extends MediationAdapter {

	void requestNativeAd(Context context, CustomEventNativeListener listener, String serverParameter,
			NativeMediationAdRequest request, Bundle customEventExtras);
}
