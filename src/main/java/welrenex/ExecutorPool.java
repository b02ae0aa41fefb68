/*
 * The shutdown and termination calls go straight to the wrapped service. submit and invokeAll,
 * inherited from AbstractExecutorService, wrap each task in a future and reach the delegate
 * through execute.
 */
package welrenex;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * An ExecutorService that hands everything to the one it wraps.
 */
public class ExecutorPool extends AbstractExecutorService {

	private final ExecutorService delegate;

	public ExecutorPool(ExecutorService delegate) {
		this.delegate = delegate;
	}

	@Override
	public void execute(Runnable command) {
		delegate.execute(command);
	}

	@Override
	public void shutdown() {
		delegate.shutdown();
	}

	@Override
	public List<Runnable> shutdownNow() {
		return delegate.shutdownNow();
	}

	@Override
	public boolean isShutdown() {
		return delegate.isShutdown();
	}

	@Override
	public boolean isTerminated() {
		return delegate.isTerminated();
	}

	@Override
	public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
		return delegate.awaitTermination(timeout, unit);
	}
}
