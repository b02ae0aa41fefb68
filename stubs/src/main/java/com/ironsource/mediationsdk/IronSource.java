/*
 * Stand-in for the ironSource mediation SDK that the SDK's imports name; not the real library.
 * Only the members that the SDK calls: the host activity's lifecycle.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {

	private static Activity resumed;

	public static synchronized void onResume(Activity activity) {
		resumed = activity;
	}

	public static synchronized void onPause(Activity activity) {
		if (resumed == activity) {
			resumed = null;
		}
	}
}
