/*
 * Stand-in for the Flurry SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Starts the SDK with an app's API key.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void init(Context context, String apiKey) {
		// Only logs; Flurry's init starts its agent.
		Log.i("Flurry SDK", "started with API key " + apiKey);
	}
}
