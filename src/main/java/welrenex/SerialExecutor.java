/*
 * Chains tasks over a shared executor. Each task is wrapped so that when it ends, normally or by
 * throwing, its finally hands the next queued wrapper to the executor.
 */
package welrenex;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Runs its tasks on the given executor one at a time, in the order they were given.
 */
public class SerialExecutor implements Executor {

	private final Executor executor;
	private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();
	private Runnable active;

	public SerialExecutor(Executor executor) {
		this.executor = executor;
	}

	@Override
	public synchronized void execute(final Runnable task) {
		tasks.add(new Runnable() {
			public void run() {
				try {
					task.run();
				} finally {
					scheduleNext();
				}
			}
		});
		// The chain is started only when nothing is active. Otherwise the running wrapper's
		// finally picks this task up later.
		if (active == null) {
			scheduleNext();
		}
	}

	private synchronized void scheduleNext() {
		active = tasks.poll();
		if (active != null) {
			executor.execute(active);
		}
	}
}
