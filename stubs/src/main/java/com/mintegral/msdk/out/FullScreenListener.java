/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.mintegral.msdk.out;

/**
 * Hears a full-screen ad's load and show.
 */
public interface FullScreenListener {

	void onLoadSuccess();

	void onLoadFail(String message);

	void onAdShow();

	void onAdClick();

	/**
	 * @param watched true when the ad was watched to its end
	 */
	void onAdClose(boolean watched);
}
