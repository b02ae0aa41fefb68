/*
 * Lets a module block on an asynchronous network load: the network's listener writes a Result, and
 * await polls it from the loading thread. Result's fields are volatile, so writes made on the
 * listener's thread are seen by the polling thread.
 */
package welrenex;

/**
 * What the mediated networks' modules share: the wait for a network's load, the no-fill answer
 * and the hooks, which do nothing, that a loaded ad is built with.
 */
final class NetworkLoads {

	/** An impression callback with nothing to add to the ad's own impression. */
	static final Callback<Void, AdFormat> NO_IMPRESSION = new Callback<Void, AdFormat>() {
		@Override
		public Void call(AdFormat format) {
			return null;
		}
	};

	/** Lifecycle hooks with nothing to start or stop. */
	static final LifecycleCallback NO_LIFECYCLE = new LifecycleCallback() {
		@Override
		public void onEnded() {
		}

		@Override
		public void onExpanded() {
		}
	};

	/**
	 * A network's load, which the module's thread waits for.
	 */
	interface Load {

		boolean isReady();

		boolean isFailed();
	}

	/**
	 * A load that the network's listener ends: it sets the ad, or marks the load failed.
	 */
	static class Result<A> implements Load {

		volatile A ad;
		volatile boolean failed;

		@Override
		public boolean isReady() {
			// Only a non-null ad counts as ready, so a listener that sets neither ad nor failed
			// leaves await polling.
			return ad != null;
		}

		@Override
		public boolean isFailed() {
			return failed;
		}
	}

	/**
	 * No fill.
	 */
	static Ad noFill() {
		// Each call returns a new anonymous EmptyAd.
		return new EmptyAd() {
		};
	}

	/**
	 * Polls every 10 ms until the load is ready (true) or has failed (false); an interrupt ends the
	 * wait as a failure.
	 */
	static boolean await(Load load) {
		while (!load.isReady()) {
			// Readiness is checked before failure, so a load with both an ad and the failed flag
			// counts as ready.
			if (load.isFailed()) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}
}
