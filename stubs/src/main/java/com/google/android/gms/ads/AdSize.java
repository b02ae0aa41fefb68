/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads;

/**
 * A banner's size in dp. The stand-in serves every size alike, so nothing reads it back.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	public AdSize(int width, int height) {
	}
}
