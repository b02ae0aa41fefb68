/*
 * Posted Runnables run on that looper's thread; MintegralAd posts its SDK calls through a new
 * instance each time.
 */
package welrenex;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, or on the looper it is given.
 */
public class MainThreadHandler extends Handler {

	public MainThreadHandler() {
		super(Looper.getMainLooper());
	}

	public MainThreadHandler(Looper looper) {
		super(looper);
	}
}
