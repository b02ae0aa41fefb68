/*
 * Forwards messages to android.util.Log at the matching level under the tag fixed at construction;
 * the info overload with arguments runs them through String.format first.
 */
package welrenex;

import android.util.Log;

/**
 * The SDK's logger: a thin wrapper over android.util.Log under one tag per class.
 */
public class Logger {

	private final String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	/**
	 * Ignores the stored tag and logs verbose under the tag passed in; log and logWithTag do the
	 * same at debug and info level.
	 */
	public void trace(String tag, String message) {
		Log.v(tag, message);
	}

	public void debug(String message) {
		Log.d(tag, message);
	}

	public void debug(String message, Throwable t) {
		Log.d(tag, message, t);
	}

	public void info(String message) {
		Log.i(tag, message);
	}

	public void info(String message, Throwable t) {
		Log.i(tag, message, t);
	}

	/**
	 * A call with one String and no arguments binds to info(String), so that message is never
	 * formatted.
	 */
	public void info(String format, Object... args) {
		Log.i(tag, String.format(format, args));
	}

	public void warn(String message) {
		Log.w(tag, message);
	}

	public void warn(String message, Throwable t) {
		Log.w(tag, message, t);
	}

	public void error(String message) {
		Log.e(tag, message);
	}

	public void error(String message, Throwable t) {
		Log.e(tag, message, t);
	}

	public void log(String tag, String message) {
		Log.d(tag, message);
	}

	public void logWithTag(String tag, String message) {
		Log.i(tag, message);
	}
}
