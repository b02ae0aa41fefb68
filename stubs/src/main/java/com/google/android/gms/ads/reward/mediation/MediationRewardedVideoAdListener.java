/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.reward.mediation;

import com.google.android.gms.ads.reward.RewardItem;

/**
 * The Google SDK's ear for a rewarded video adapter's events.
 */
public interface MediationRewardedVideoAdListener {

	void onInitializationSucceeded(MediationRewardedVideoAdAdapter adapter);

	void onAdLoaded(MediationRewardedVideoAdAdapter adapter);

	void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode);

	void onAdOpened(MediationRewardedVideoAdAdapter adapter);

	void onVideoStarted(MediationRewardedVideoAdAdapter adapter);

	void onRewarded(MediationRewardedVideoAdAdapter adapter, RewardItem reward);

	void onAdClicked(MediationRewardedVideoAdAdapter adapter);

	void onAdClosed(MediationRewardedVideoAdAdapter adapter);
}
