/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.mintegral.msdk.out;

import android.view.View;

/**
 * Loads native campaigns of one ad unit, and tracks the views they are shown in.
 */
public class MtgNativeHandler {

	public void setAdListener(NativeListener.NativeAdListener listener) {
	}

	public void registerView(View view, Campaign campaign) {
	}
}
