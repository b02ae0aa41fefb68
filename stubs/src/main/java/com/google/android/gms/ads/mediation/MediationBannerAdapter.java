/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdSize;

/**
 * An adapter that loads banners; once it reports one loaded, the Google SDK shows its banner view.
 */
public interface MediationBannerAdapter extends MediationAdapter {

	void requestBannerAd(Context context, MediationBannerListener listener, Bundle serverParameters, AdSize adSize,
			MediationAdRequest request, Bundle mediationExtras);

	View getBannerView();
}
