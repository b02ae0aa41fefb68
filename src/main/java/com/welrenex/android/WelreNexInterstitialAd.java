/*
 * A static pass-through to ActivityRegistry, which hands every ad module the activity; detach
 * hands them null instead.
 */
package com.welrenex.android;

import android.app.Activity;

import welrenex.ActivityRegistry;

/**
 * Tells the SDK which activity the app shows ads in.
 */
public class WelreNexInterstitialAd {

	public static void attach(Activity activity) {
		ActivityRegistry.setActivity(activity);
	}

	public static void detach() {
		ActivityRegistry.setActivity(null);
	}
}
