/*
 * Stand-in for the Flurry SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.flurry.android.ads;

import java.util.Collections;
import java.util.Map;

/**
 * What an ad request is targeted with: keywords.
 */
public class FlurryAdTargeting {

	Map<String, String> keywords = Collections.emptyMap();

	public void setKeywords(Map<String, String> keywords) {
		this.keywords = keywords;
	}
}
