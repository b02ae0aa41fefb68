/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma;

import android.app.Application;

import com.smaato.soma.internal.requests.settings.UserSettings;

/**
 * The SDK's entry point. The SDK calls both init forms through reflection.
 */
public final class SOMA {

	private SOMA() {
	}

	/**
	 * Neither init form does anything here, unlike Smaato's, which sets up its SDK.
	 */
	public static void init(Application application) {
	}

	public static void init(Application application, UserSettings userSettings) {
	}
}
