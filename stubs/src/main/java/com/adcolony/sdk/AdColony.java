/*
 * Stand-in for the AdColony SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package com.adcolony.sdk;

public final class AdColony {

	private static AdColonyRewardListener rewardListener;

	private AdColony() {
	}

	public static void setRewardListener(AdColonyRewardListener listener) {
		rewardListener = listener;
	}

	public static void removeRewardListener() {
		rewardListener = null;
	}

	/** Used by this stand-in's interstitial when its video plays through. */
	static void reward(AdColonyReward reward) {
		AdColonyRewardListener listener = rewardListener;
		if (listener != null) {
			listener.onReward(reward);
		}
	}
}
