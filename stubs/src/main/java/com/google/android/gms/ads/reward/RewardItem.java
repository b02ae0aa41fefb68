/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.reward;

/**
 * The reward that a watched video earns. This stand-in's videos earn rewards that name no type or
 * amount (the SDK only passes them on); an adapter's own rewards name theirs.
 */
public class RewardItem {

	public String getType() {
		return null;
	}

	public int getAmount() {
		return 0;
	}
}
