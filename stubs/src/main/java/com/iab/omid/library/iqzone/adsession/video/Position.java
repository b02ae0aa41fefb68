/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 */
package com.iab.omid.library.iqzone.adsession.video;

/** Where a video ad plays. */
public enum Position {
	PREROLL, MIDROLL, POSTROLL, STANDALONE
}
