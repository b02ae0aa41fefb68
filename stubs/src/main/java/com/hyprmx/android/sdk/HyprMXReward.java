/*
 * Stand-in for the HyprMX SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls.
 */
package com.hyprmx.android.sdk;

/** A reward that an offer grants; the stand-in keeps none, since its offers are only completed. */
public class HyprMXReward {

	public HyprMXReward(int rewardId, float value, int maxQuantity, String title) {
	}
}
