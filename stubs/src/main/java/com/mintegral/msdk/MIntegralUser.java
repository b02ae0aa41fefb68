/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package com.mintegral.msdk;

/**
 * What the app knows of its user.
 */
public class MIntegralUser {

	public void setLat(double lat) {
	}

	public void setLng(double lng) {
	}

	public void setGender(int gender) {
	}

	public void setAge(int age) {
	}
}
