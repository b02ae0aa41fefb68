/*
 * Builds a bounded executor on top of two executor services; its state, the waiting queue and the
 * running count, is guarded by the executor's own lock.
 */
package welrenex;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class ExecutorFactory {

	/**
	 * An executor that runs at most max of its tasks at once on the pool; the others wait, in
	 * order. A finished task hands the next waiting one to the dispatcher.
	 */
	public static Executor create(final ExecutorService pool, final ExecutorService dispatcher, final int max) {
		return new Executor() {
			private final Queue<Runnable> waiting = new ArrayDeque<Runnable>();
			private int running;

			public synchronized void execute(Runnable task) {
				// With max 2, the first two tasks run on the pool and a third waits; when one
				// finishes, the third runs on the dispatcher and running stays at 2.
				if (running < max) {
					running++;
					pool.execute(wrap(task));
				} else {
					waiting.add(task);
				}
			}

			private Runnable wrap(final Runnable task) {
				return new Runnable() {
					public void run() {
						try {
							task.run();
						} finally {
							// In finally, so a task that throws still frees its slot or passes it
							// on.
							next();
						}
					}
				};
			}

			private synchronized void next() {
				Runnable task = waiting.poll();
				if (task == null) {
					// running drops only when nothing is waiting, so it always counts the tasks
					// started and not yet finished.
					running--;
				} else {
					dispatcher.execute(wrap(task));
				}
			}
		};
	}
}
