/*
 * Stand-in for the Ogury (Presage) SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package io.presage.common;

/** Names the ad unit to load; the stand-in's ads are the same for every unit. */
public class AdConfig {

	public AdConfig(String adUnitId) {
	}
}
