/*
 * Stand-in for the Flurry SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.flurry.android.ads;

/**
 * Hears how a native ad's fetch ends.
 */
public interface FlurryAdNativeListener {

	void onFetched(FlurryAdNative ad);

	void onError(FlurryAdNative ad, int errorCode);
}
