/*
 * A static holder of the platform id, the build value and the ad server's base URL. getPI and
 * getCV feed each impression the engine logs. serverUrl is null until setServerUrl is called, and
 * isDemoMode always returns false.
 */
package com.welrenex.engine;

/**
 * The SDK's fixed values, and the one setting that tells it where its ad server is.
 */
public class CoreValues {

	/** Platform id sent with every event: 1 is Android. */
	private static final int PI = 1;
	/** Build number; the SDK reports its version as "2.3." + CV. */
	private static final String CV = "0";

	/**
	 * Volatile, so a URL set on one thread is seen by loads running on other threads.
	 */
	private static volatile String serverUrl;

	public static int getPI() {
		return PI;
	}

	public static String getCV() {
		return CV;
	}

	public static boolean isDemoMode() {
		return false;
	}

	/**
	 * The ad server's base URL, such as "http://127.0.0.1:8080"; the app sets it before it loads
	 * ads.
	 */
	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public static String getServerUrl() {
		return serverUrl;
	}
}
