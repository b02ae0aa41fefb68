/*
 * Wraps a Context and exposes only its package name as the app's id.
 */
package welrenex;

import android.content.Context;

/**
 * The app that the SDK runs in.
 */
public class ClientInfo {

	private final Context context;

	public ClientInfo(Context context) {
		this.context = context;
	}

	/**
	 * The app's package name.
	 */
	public String getId() {
		return context.getPackageName();
	}
}
