/*
 * Stand-in for the Tapjoy SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

/**
 * Connects at once: the connect listener hears of it on the main looper. Logs what it is told.
 */
public final class Tapjoy {

	private static boolean connected;
	private static boolean limitedConnected;

	private Tapjoy() {
	}

	public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener) {
		Log.i("Tapjoy SDK", "connect with SDK key " + sdkKey);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// This connect succeeds without reaching Tapjoy's servers and ignores the flags,
				// unlike Tapjoy, whose connect can end in onConnectFailure.
				connected = true;
				listener.onConnectSuccess();
			}
		});
	}

	public static void limitedConnect(Context context, String sdkKey, final TJConnectListener listener) {
		Log.i("Tapjoy SDK", "limited connect with SDK key " + sdkKey);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				limitedConnected = true;
				listener.onConnectSuccess();
			}
		});
	}

	public static boolean isConnected() {
		return connected;
	}

	public static boolean isLimitedConnected() {
		return limitedConnected;
	}

	/** The stand-in opens no activity of its own, so it keeps none. */
	public static void setActivity(Activity activity) {
	}

	public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
		return new TJPlacement(placementName, listener);
	}

	public static TJPlacement getLimitedPlacement(String placementName, TJPlacementListener listener) {
		// This is the same placement getPlacement gives, with no limited-connect handling.
		return new TJPlacement(placementName, listener);
	}

	/** The stand-in has no currency server, so no currency is ever earned and the listener is not kept. */
	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
	}

	/** The stand-in has no currency server to ask, so the answer is a failure. */
	public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetCurrencyBalanceResponseFailure("no currency server in the stand-in");
			}
		});
	}
}
