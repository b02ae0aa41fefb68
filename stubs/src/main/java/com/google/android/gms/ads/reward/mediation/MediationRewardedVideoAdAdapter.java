/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.reward.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;

/**
 * An adapter for rewarded videos: initialized once, then loads and shows videos when the Google
 * SDK asks.
 */
public interface MediationRewardedVideoAdAdapter extends MediationAdapter {

	void initialize(Context context, MediationAdRequest request, String userId,
			MediationRewardedVideoAdListener listener, Bundle serverParameters, Bundle networkExtras);

	void loadAd(MediationAdRequest request, Bundle serverParameters, Bundle networkExtras);

	void showVideo();

	boolean isInitialized();
}
