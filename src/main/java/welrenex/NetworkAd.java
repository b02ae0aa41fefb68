/*
 * Implements AdInstance for any mediated network's full-screen ad. It holds the load time, the
 * view, a copy of the params, an EventTracker built from them and the network's adapter of type A.
 * Impressions reach impressionCallback through the LoadCallback inside getLoadedParams, where load
 * and dismissal do nothing. show hands the activity to showCallback, which the module that created
 * the ad supplies.
 */
package welrenex;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * A mediated network's full-screen ad: it is shown through its adapter, in the activity given.
 */
public class NetworkAd<A> implements AdInstance {

	private static final Logger LOG = LoggerFactory.getLogger(NetworkAd.class);
	private final long timestamp;
	private final Callback<Void, AdFormat> impressionCallback;
	private final AdViewProvider adView;
	private final Map<String, String> params;
	private final EventTracker propertyStates;
	private final LifecycleCallback listener;
	private final Callback<Void, Activity> showCallback;
	private final A adapter;

	public NetworkAd(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView,
			Map<String, String> params, LifecycleCallback listener, Callback<Void, Activity> showCallback, A adapter) {
		this.timestamp = timestamp;
		this.impressionCallback = impressionCallback;
		this.adView = adView;
		// This is a copy, so later changes to the caller's map don't change what expires() sees.
		this.params = new HashMap<String, String>(params);
		this.propertyStates = new EventTracker(params);
		this.listener = listener;
		this.showCallback = showCallback;
		this.adapter = adapter;
	}

	@Override
	public LifecycleCallback getListener() {
		return listener;
	}

	@Override
	public TimedHandle getLoadedParams() {
		// Each call builds a new TimedHandle around the same load timestamp.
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
			}
		});
	}

	@Override
	public boolean expires() {
		// Expires unless the NOT_EXPIRING_AD key is present, whatever its value.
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

	public A getAdapter() {
		return adapter;
	}

	public void show(Activity activity) {
		// Runs on whichever thread calls show; what the show does is up to the callback.
		showCallback.call(activity);
	}
}
