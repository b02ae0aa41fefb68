/*
 * Checks two executors over one shared cached pool. The executor from ExecutorFactory.create caps
 * how many tasks run at once. SerialExecutor runs tasks one at a time, in the order they were
 * submitted. Each task counts down a latch, so the assertions run only after every task has
 * finished.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ExecutorsTest {

	private final ExecutorService pool = Executors.newCachedThreadPool();

	@Test
	public void factoryExecutorRunsAtMostItsLimitAtOnceAndAllInTheEnd() throws Exception {
		// With a limit of 2 and six 50 ms tasks submitted together, the peak must be exactly 2:
		// the limit is never exceeded, and it is also fully used.
		Executor executor = ExecutorFactory.create(pool, pool, 2);
		final AtomicInteger running = new AtomicInteger();
		final AtomicInteger most = new AtomicInteger();
		final CountDownLatch done = new CountDownLatch(6);
		for (int i = 0; i < 6; i++) {
			executor.execute(new Runnable() {
				public void run() {
					int now = running.incrementAndGet();
					// most holds the highest running count ever seen; accumulateAndGet with max
					// updates it atomically, so no concurrent task's value is lost.
					most.accumulateAndGet(now, Math::max);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// An interrupted task returns without counting down, so the latch wait
						// below would then time out and fail.
						return;
					}
					running.decrementAndGet();
					done.countDown();
				}
			});
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(2, most.get());
	}

	@Test
	public void serialExecutorRunsOneAtATimeInOrder() throws Exception {
		SerialExecutor executor = new SerialExecutor(pool);
		final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
		final CountDownLatch done = new CountDownLatch(5);
		for (int i = 0; i < 5; i++) {
			final int n = i;
			executor.execute(new Runnable() {
				public void run() {
					try {
						// Earlier tasks sleep longer (5 ms for task 0, 1 ms for task 4), so on a
						// plain pool they would tend to finish in reverse; the in-order result
						// shows that each task waited for the one before it.
						Thread.sleep(5 - n);
					} catch (InterruptedException e) {
						return;
					}
					order.add(n);
					done.countDown();
				}
			});
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), order);
	}
}
