/*
 * Lists the five ad specs an ad can be served as.
 */
package com.welrenex.android.configuration;

public enum AdSpec {
	STATIC_BANNER, STATIC_MED_RECT, STATIC_INTERSTITIAL, VIDEO, VIDEO_TABLET
}
