/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

/**
 * Hears the Google SDK hand over a new context: the activity now on screen, or null.
 */
public interface OnContextChangedListener {

	void onContextChanged(Context context);
}
