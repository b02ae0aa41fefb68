/*
 * Stand-in for the Ogury (Presage) SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package io.presage;

import android.content.Context;

/** Starts at once; the stand-in serves its ads whatever the consent. */
public final class Presage {

	private static final Presage INSTANCE = new Presage();

	private Presage() {
	}

	public static Presage getInstance() {
		return INSTANCE;
	}

	public void setHasUserConsent(boolean hasUserConsent) {
	}

	public void start(String apiKey, Context context) {
	}
}
