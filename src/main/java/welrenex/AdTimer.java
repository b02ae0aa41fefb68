/*
 * Uses elapsedRealtime, which counts deep sleep and ignores changes to the wall clock. Before
 * start is called, it reports the time since boot.
 */
package welrenex;

import android.os.SystemClock;

/**
 * A stopwatch in milliseconds.
 */
public class AdTimer {

	private long startedAt;

	public void start() {
		startedAt = SystemClock.elapsedRealtime();
	}

	public long getElapsedMillis() {
		return SystemClock.elapsedRealtime() - startedAt;
	}
}
