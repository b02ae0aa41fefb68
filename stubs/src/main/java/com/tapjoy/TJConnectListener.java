/*
 * Stand-in for the Tapjoy SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls.
 */
package com.tapjoy;

public interface TJConnectListener {

	void onConnectSuccess();

	void onConnectFailure();
}
