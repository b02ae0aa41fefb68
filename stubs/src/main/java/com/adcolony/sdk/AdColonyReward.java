/*
 * Stand-in for the AdColony SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package com.adcolony.sdk;

public class AdColonyReward {

	private final boolean success;

	AdColonyReward(boolean success) {
		this.success = success;
	}

	public boolean success() {
		return success;
	}
}
