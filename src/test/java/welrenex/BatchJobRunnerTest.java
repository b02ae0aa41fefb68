/*
 * Checks how BatchJobRunner retries. Queued items are passed to processBatch in batches, and the
 * items it returns leave the queue. Everything else stays queued for a later batch, including a
 * whole batch whose call threw. EvenRunner records a copy of each batch it is given, fails on the
 * first call, and after that claims only even numbers.
 */
package welrenex;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatchJobRunnerTest {

	/**
	 * Handles the even items; the first batch fails outright.
	 */
	private static class EvenRunner extends BatchJobRunner<Integer> {
		final List<List<Integer>> batches = new CopyOnWriteArrayList<List<Integer>>();

		EvenRunner(LinkedList<Integer> queue) {
			super(queue, 1, 10, 3, Executors.newCachedThreadPool(), true);
		}

		public List<Integer> processBatch(List<Integer> items) {
			// Copying keeps the recorded batch fixed, whatever the runner later does with the list
			// it passed.
			batches.add(new ArrayList<Integer>(items));
			if (batches.size() == 1) {
				throw new IllegalStateException("server down");
			}
			List<Integer> handled = new ArrayList<Integer>();
			for (Integer item : items) {
				if (item % 2 == 0) {
					handled.add(item);
				}
			}
			return handled;
		}

		public void onBatchStart() {
		}

		public void onBatchEnd() {
		}

		public void onBatchFailed(List<Integer> items) {
		}
	}

	@Test
	public void handledItemsLeaveAndTheOthersAreTriedAgain() throws Exception {
		LinkedList<Integer> queue = new LinkedList<Integer>();
		EvenRunner runner = new EvenRunner(queue);
		for (int i = 1; i <= 4; i++) {
			runner.add(i);
		}
		runner.setRunning(true);
		// setRunning(true) starts processing on the pool; the test stops the runner once three
		// batches have been seen.
		TestAds.waitUntil(() -> runner.batches.size() >= 3);
		runner.setRunning(false);

		// Worked trace with queue 1 to 4 and batches of three. The first [1, 2, 3] throws, so all
		// stay. The second [1, 2, 3] returns [2], so 2 leaves. The third takes the remaining 1, 3
		// and 4.
		assertEquals(Arrays.asList(1, 2, 3), runner.batches.get(0));
		assertEquals(Arrays.asList(1, 2, 3), runner.batches.get(1));
		assertEquals(Arrays.asList(1, 3, 4), runner.batches.get(2));
	}
}
