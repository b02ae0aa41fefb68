/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.reward;

/**
 * The reward that a watched video earns; the SDK only passes it on.
 */
public class RewardItem {
}
