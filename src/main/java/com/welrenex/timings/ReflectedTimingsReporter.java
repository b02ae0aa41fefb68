/*
 * An eagerly built singleton holding one public, mutable Context; it is null until setContext, and
 * each call replaces the last value.
 */
package com.welrenex.timings;

import android.content.Context;

/**
 * Holds the context of the ad objects whose timings are analysed, one per process. The adapter
 * sets it when its timing switch is on.
 */
public class ReflectedTimingsReporter {

	private static final ReflectedTimingsReporter INSTANCE = new ReflectedTimingsReporter();

	public Context context;

	public static ReflectedTimingsReporter getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
