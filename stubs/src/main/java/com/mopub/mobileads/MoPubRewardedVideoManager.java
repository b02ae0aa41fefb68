/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.mobileads;

public class MoPubRewardedVideoManager {

	/**
	 * A rewarded video request's custom data; the stand-in reads none.
	 */
	public static class RequestParameters {

		public RequestParameters(String data) {
		}
	}
}
