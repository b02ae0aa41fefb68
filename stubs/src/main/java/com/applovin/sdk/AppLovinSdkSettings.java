/*
 * Stand-in for the AppLovin SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings that an SDK instance starts with, among them named extra parameters.
 */
public class AppLovinSdkSettings {

	final Map<String, String> extraParameters = new HashMap<String, String>();

	public AppLovinSdkSettings(Context context) {
	}

	public void setExtraParameter(String key, String value) {
		extraParameters.put(key, value);
	}
}
