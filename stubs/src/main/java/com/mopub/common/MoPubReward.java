/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.common;

/**
 * The reward that a watched video earns; the SDK only receives it.
 */
public class MoPubReward {
}
