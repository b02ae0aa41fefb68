/*
 * Runs an action on an executor after a delay. While a run is pending, further calls are dropped.
 * A new run starts only when the condition yields true, and the condition is then pushed false.
 * The default condition always yields true and ignores pushes.
 */
package welrenex;

import java.util.concurrent.Executor;

public class Debouncer {
	public static final Logger LOG = LoggerFactory.getLogger(Debouncer.class);
	public final Callback <Object, Object> action;
	public final Executor executor;
	public final long delayMillis;
	public final Object monitor = new Object();
	public final ValueSupplier<Boolean> condition;
	/**
	 * Guarded by this object's lock. It is true from scheduling until the delay has passed and the
	 * action has been submitted.
	 */
	public boolean pending;

	public Debouncer (final Callback<Object, Object> action,
				 final Executor executor,
				 final long delayMillis) {
		this(action,executor,delayMillis,new ValueSupplier<Boolean>() {
			@Override
			public Boolean getValue() {
				return Boolean.TRUE;
			}

			@Override
			public void push(Boolean value) {

			}});
	}

	public Debouncer(final Callback<Object, Object> action,
				 final Executor executor,
				 final long delayMillis,
					 ValueSupplier<Boolean> condition) {
		this.condition = condition;
		this.action = action;
		this.executor = executor;
		this.delayMillis = delayMillis;
	}

	public synchronized void run() {
		try {
			if (pending) {
				return;
			}

			// The check and the push happen under the condition's lock, so two debouncers sharing
			// one condition cannot both take it.
			synchronized (condition) {
				if (condition.getValue()) {
					condition.push(false);

					pending = true;

					executor.execute(new Runnable() {
						public void run() {
							synchronized (monitor) {
								if (delayMillis != 0) {
									try {
										// A delay of zero skips the wait. An interrupt is logged
										// and the action still runs.
										monitor.wait(delayMillis);
									} catch (InterruptedException e) {
										LOG.error("<Debouncer><1>, Deboucer interrupted:",e);
									}
								}
							}

							executor.execute(new Runnable() {
								public void run() {
									action.call(null);
								}
							});

							synchronized (Debouncer.this) {
								pending = false;
							}
						}
					});
				}
			}
		} catch (ConversionException sc) {
			throw new RuntimeException("<Debouncer><2>, this shouldn't happen" , sc);
		}
	}
}
