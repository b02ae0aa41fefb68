/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;

/**
 * A custom event that loads banners; its server parameter is one string.
 */
public interface CustomEventBanner extends MediationAdapter {

	void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter, AdSize size,
			MediationAdRequest request, Bundle customEventExtras);
}
