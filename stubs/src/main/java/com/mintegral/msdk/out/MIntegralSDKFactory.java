/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

/**
 * Hands out the one SDK instance.
 */
public class MIntegralSDKFactory {

	private static final MIntegralSDK SDK = new MIntegralSDK();

	public static MIntegralSDK getMIntegralSDK() {
		return SDK;
	}
}
