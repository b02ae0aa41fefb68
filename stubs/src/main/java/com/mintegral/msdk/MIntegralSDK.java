/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package com.mintegral.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts at once; the stand-in serves its ads whatever it is told, and logs the app it was
 * started for and the user's privacy choice.
 */
public class MIntegralSDK {

	public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
		Map<String, String> configuration = new HashMap<String, String>();
		configuration.put("appId", appId);
		configuration.put("appKey", appKey);
		return configuration;
	}

	public void init(Map<String, String> configuration, Context context) {
		Log.i("Mintegral SDK", "started with app id " + configuration.get("appId") + ", app key "
				+ configuration.get("appKey"));
	}

	/**
	 * The user is neither kept nor sent in this stub, unlike Mintegral.
	 */
	public void reportUser(MIntegralUser user) {
	}

	public void setUserPrivateInfoType(Context context, String key, int value) {
		Log.i("Mintegral SDK", key + " " + value);
	}
}
