/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

/**
 * An adapter that loads native ads and hands them over as mappers.
 */
public interface MediationNativeAdapter extends MediationAdapter {

	void requestNativeAd(Context context, MediationNativeListener listener, Bundle serverParameters,
			NativeMediationAdRequest request, Bundle mediationExtras);
}
