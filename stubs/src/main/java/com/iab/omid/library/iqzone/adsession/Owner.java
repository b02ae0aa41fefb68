/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 */
package com.iab.omid.library.iqzone.adsession;

/** Who reports a session's events: the native layer or the ad's JavaScript. */
public enum Owner {
	NATIVE, JAVASCRIPT, NONE
}
