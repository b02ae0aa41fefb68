/*
 * Both pools are created eagerly along with the class, and getInstance always returns that one
 * instance, so all callers share the same threads.
 */
package welrenex;

import java.util.concurrent.Executors;

/**
 * The SDK's thread pools, one per process. The work pool is unbounded: loads and refresh timers
 * sleep in it. Listener callbacks run one at a time, in order, on the callback pool.
 */
public class ExecutorPools {

	private static final ExecutorPools INSTANCE = new ExecutorPools();

	private final ExecutorPool workExecutor = new ExecutorPool(Executors.newCachedThreadPool());
	/**
	 * Wrapped in ExecutorPool like the work pool, so both are handed out as the same type.
	 */
	private final ExecutorPool callbackExecutor = new ExecutorPool(Executors.newSingleThreadExecutor());

	public static ExecutorPools getInstance() {
		return INSTANCE;
	}

	public ExecutorPool getWorkExecutor() {
		return workExecutor;
	}

	public ExecutorPool getCallbackExecutor() {
		return callbackExecutor;
	}
}
