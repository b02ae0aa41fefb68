/*
 * The queue is shared between add and the loop under the queue's own lock. The running flags use
 * the runner's lock. setRunning starts at most one loop on the executor, and that loop ends at the
 * first check after running turns false.
 */
package welrenex;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Works through a queue in batches. While running, every period it hands the subclass between
 * minBatch and maxBatch of the oldest items; the items it reports handled leave the queue, and
 * the others stay to be tried again in a later batch.
 */
public abstract class BatchJobRunner<T> {

	private static final Logger log = LoggerFactory.getLogger(BatchJobRunner.class);

	private final Queue<T> queue;
	private final int minBatch;
	private final long periodMillis;
	private final int maxBatch;
	private final Executor executor;
	private final boolean keepUnhandled;
	private boolean running;
	/**
	 * True while a loop task exists. isRunning clears it when it sees running turned off.
	 */
	private boolean looping;

	/**
	 * @param keepUnhandled whether items that a batch did not handle stay queued; otherwise every
	 *                      item given to a batch leaves the queue
	 */
	public BatchJobRunner(Queue<T> queue, int minBatch, long periodMillis, int maxBatch, Executor executor,
			boolean keepUnhandled) {
		this.queue = queue;
		this.minBatch = minBatch;
		this.periodMillis = periodMillis;
		this.maxBatch = maxBatch;
		this.executor = executor;
		this.keepUnhandled = keepUnhandled;
	}

	public void add(T item) {
		synchronized (queue) {
			queue.add(item);
		}
	}

	public synchronized void setRunning(boolean running) {
		this.running = running;
		// If a loop still exists, setting running to true again just keeps that loop going, so a
		// quick off-then-on never starts a second loop.
		if (running && !looping) {
			looping = true;
			executor.execute(new Runnable() {
				public void run() {
					loop();
				}
			});
		}
	}

	private synchronized boolean isRunning() {
		if (!running) {
			// Cleared under the same lock, so the next setRunning(true) knows it must start a new
			// loop.
			looping = false;
		}
		return running;
	}

	private void loop() {
		while (isRunning()) {
			try {
				// The wait comes first, so the earliest batch runs one period after start.
				Thread.sleep(periodMillis);
			} catch (InterruptedException e) {
				return;
			}
			List<T> batch = new ArrayList<T>();
			synchronized (queue) {
				for (T item : queue) {
					// Items are taken in the queue's iteration order, from the head for a FIFO
					// queue. For example, minBatch 2, maxBatch 3 and five queued items give a
					// batch of the first three.
					if (batch.size() == maxBatch) {
						break;
					}
					batch.add(item);
				}
			}
			// With too few items this period is skipped and no callbacks run. If minBatch is above
			// maxBatch, no batch ever runs.
			if (batch.size() < minBatch) {
				continue;
			}
			onBatchStart();
			try {
				// Runs outside the queue lock, so add keeps working while a batch is in progress.
				List<T> handled = processBatch(batch);
				synchronized (queue) {
					if (keepUnhandled) {
						// removeAll drops every equal element, so an equal item added during the
						// batch is removed as well. For example, if three items are given and two
						// are handled, one stays for the next period.
						queue.removeAll(handled);
					} else {
						queue.removeAll(batch);
					}
				}
			} catch (Throwable t) {
				// When processing throws, the queue keeps every item, onBatchFailed gets the whole
				// batch, and onBatchEnd still runs afterwards.
				log.error("batch failed", t);
				onBatchFailed(batch);
			}
			onBatchEnd();
		}
	}

	public abstract void onBatchStart();

	/**
	 * @return the items of the batch that were handled
	 */
	public abstract List<T> processBatch(List<T> items);

	public abstract void onBatchEnd();

	public abstract void onBatchFailed(List<T> items);
}
