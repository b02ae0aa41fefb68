/*
 * Stand-in for the Android support library's ActivityCompat that the SDK's imports name; not the
 * real library. Only the members that the SDK calls.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

	/**
	 * Asks the context whether this process holds the permission.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
