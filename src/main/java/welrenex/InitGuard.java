/*
 * The first check passes and every later one throws IllegalStateException. Synchronization makes
 * exactly one concurrent caller win.
 */
package welrenex;

/**
 * Lets its owner through once: an ad space or a renderer presents a single ad.
 */
public class InitGuard {

	private boolean passed;

	public synchronized void check() {
		if (passed) {
			throw new IllegalStateException("already presented");
		}
		passed = true;
	}
}
