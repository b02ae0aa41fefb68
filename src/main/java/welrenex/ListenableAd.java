/*
 * Holds one loaded ad's view provider, parameters and event tracker, and hands out a TimedHandle
 * whose load callbacks drive the ad's lifecycle. Impressions go to the impression callback, and
 * dismissals record a state and then notify the current LifecycleCallback.
 */
package welrenex;

import java.util.HashMap;
import java.util.Map;

public class ListenableAd implements AdInstance {

	private static final Logger LOG = LoggerFactory.getLogger(ListenableAd.class);
	private final AdViewProvider adView;
	private final Callback<Void, AdFormat> impressionCallback;
	private ShownTaskQueue taskQueue;
	private final EventTracker propertyStates;
	private final long timestamp;
	private final Map<String, String> params;
	/**
	 * The default listener ignores both events, so a dismissal has no listener effect until
	 * setListener installs another one.
	 */
	private LifecycleCallback listener = new LifecycleCallback()
	{

		@Override
		public void onExpanded() {
		}

		@Override
		public void onEnded() {
		}

	};

	/**
	 * The params map is copied, and the task queue stays null until setTaskQueue.
	 */
	public ListenableAd(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params) {
		// The tracker and the params field each get their own HashMap copy, so they never share
		// one map.
		this.propertyStates = new EventTracker(new HashMap<String, String>(params));
		this.adView = adView;
		this.timestamp = timestamp;
		this.impressionCallback = impressionCallback;
		this.params = new HashMap<String, String>(params);
	}

	@Override
	public LifecycleCallback getListener() {
		return listener;
	}

	@Override
	public TimedHandle getLoadedParams() {
		// Each call builds a new handle, and onLoaded is deliberately empty.
		return new TimedHandle(timestamp, new LoadCallback() {
			@Override
			public void onLoaded(AdFormat format) {

			}

			@Override
			public void onImpression(AdFormat format) {
				LOG.debug("post impresssion");
				impressionCallback.call(format);
			}

			@Override
			public void onDismissed(AdFormat format) {
				// The state is recorded before the listener runs, so onEnded already sees
				// ON_DISMISSED as "true".
				getPropertyStates().setState("ON_DISMISSED", "true");
				// The field is read when the dismissal happens, so a listener set after the handle
				// was made still gets the call.
				listener.onEnded();
			}
		});
	}

	@Override
	public boolean expires() {
		// Any mapping for this key, even an empty value, makes the ad non-expiring.
		return !params.containsKey("NOT_EXPIRING_AD");
	}

	@Override
	public AdViewProvider adView() {
		return adView;
	}

	@Override
	public EventTracker getPropertyStates() {
		return propertyStates;
	}

	public ShownTaskQueue getTaskQueue() {
		return taskQueue;
	}

	public void setTaskQueue(ShownTaskQueue taskQueue) {
		this.taskQueue = taskQueue;
	}

	public void setListener(LifecycleCallback listener) {
		this.listener = listener;
	}

}
