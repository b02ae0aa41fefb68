/*
 * Stand-in for the Ogury (Presage) SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package io.presage;

import android.content.Context;
import android.util.Log;

/** Starts at once; the stand-in serves its ads whatever the consent, and logs what it is told. */
public final class Presage {

	private static final Presage INSTANCE = new Presage();

	private Presage() {
	}

	public static Presage getInstance() {
		return INSTANCE;
	}

	public void setHasUserConsent(boolean hasUserConsent) {
		Log.i("Presage SDK", "user consent " + hasUserConsent);
	}

	public void start(String apiKey, Context context) {
		// This only logs and does not start any SDK, unlike Ogury's start.
		Log.i("Presage SDK", "started with API key " + apiKey);
	}
}
