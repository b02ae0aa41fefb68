/*
 * Holds a HyprMX SDK listener so it can be passed around. handleResult passes the activity's
 * request code, result code and intent, together with that listener, to
 * HyprMXHelper.handleActivityResult.
 */
package welrenex;

import android.app.Activity;
import android.content.Intent;

import com.hyprmx.android.sdk.HyprMXHelper;

/**
 * Set on the hosting activity while a HyprMX offer shows. The offer reports its outcome only
 * through the activity's result, which the activity hands here; HyprMX then tells the wrapped
 * listener.
 */
public class HyperMXListener {

	public final HyprMXHelper.HyprMXListener listener;

	public HyperMXListener(HyprMXHelper.HyprMXListener listener) {
		this.listener = listener;
	}

	public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data, HyperMXListener listener) {
		// The listener argument must not be null, because its field is read unconditionally.
		HyprMXHelper.handleActivityResult(activity, requestCode, resultCode, data, listener.listener);
	}
}
