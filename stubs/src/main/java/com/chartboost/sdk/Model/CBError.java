/*
 * Stand-in for the Chartboost SDK that the SDK's imports name; not the real library. Only the
 * types that the SDK names.
 */
package com.chartboost.sdk.Model;

public final class CBError {

	private CBError() {
	}

	/** Why a cache failed; this stand-in never fails, so it names no reason. */
	public enum CBImpressionError {
	}
}
