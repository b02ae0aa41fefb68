/*
 * Gates tasks on a shown flag, with every method holding the instance lock. Tasks wait in a list
 * until markShown flushes them to the executor in the order they were given.
 */
package welrenex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Holds an ad's tasks until the ad is shown, then runs them on the executor. Tasks given after
 * that run at once; a stop drops the ones still waiting.
 */
public class ShownTaskQueue {

	private final Executor executor;
	private final List<Runnable> pending = new ArrayList<Runnable>();
	private boolean shown;
	private boolean stopped;

	public ShownTaskQueue(Executor executor) {
		this.executor = executor;
	}

	public synchronized void runWhenShown(Runnable task) {
		if (stopped) {
			return;
		}
		if (shown) {
			executor.execute(task);
		} else {
			pending.add(task);
		}
	}

	public synchronized void markShown() {
		// A second markShown is ignored, and so is one after stop, so each pending task is handed
		// to the executor at most once.
		if (shown || stopped) {
			return;
		}
		shown = true;
		for (Runnable task : pending) {
			executor.execute(task);
		}
		pending.clear();
	}

	public synchronized boolean isShown() {
		return shown;
	}

	public synchronized void stop() {
		stopped = true;
		// stopped is never reset, so every later runWhenShown is dropped, even one that comes
		// after the ad was shown.
		pending.clear();
	}
}
