/*
 * Holds everything needed to present one interstitial: load time, view, parameters, lifecycle
 * listener, the callback that shows it from an activity, and its session. getLoadedParams pairs
 * the timestamp with a load callback, expires checks for a property key, and dispatchActivity
 * hands the activity to the show callback.
 */
package welrenex;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * An ironSource interstitial, shown through its session. Its impression callback runs only at
 * post-impression, and it never expires while its properties hold NOT_EXPIRING_AD.
 */
public class IronSourceAd implements AdInstance {

	public static final Logger log = LoggerFactory.getLogger(IronSourceAd.class);
	
	/**
	 * The load time that getLoadedParams pairs with its callback; IronSourceModule passes
	 * System.currentTimeMillis().
	 */
	public final long timestamp;
	
	public final AdViewProvider view;
	
	public final Callback<Void, AdFormat> impressionCallback;
	public final Map<String, String> properties;
	
	public final EventTracker propertyStates;
	public final Callback<Void, Activity> activityCallback;
	public final LifecycleCallback listener;
	
	/**
	 * Public and not final, so the session may be swapped after construction.
	 */
	public AdSession session;

	public IronSourceAd(
			final long timestamp,
			final Callback<Void, AdFormat> impressionCallback,
			final AdViewProvider view,
			final Map<String, String> properties, final LifecycleCallback listener, Callback<Void, Activity> activityCallback, AdSession session) {
		// Apart from the two maps, the fields keep the caller's references exactly as given.
		this.session = session;
		this.activityCallback = activityCallback;
		this.listener = listener;
		// The tracker and the properties field each copy the caller's map. Changes made afterwards
		// to that map affect neither.
		this.propertyStates = new EventTracker(new HashMap<String, String>(properties));
		this.view = view;
		this.timestamp = timestamp;
		this.impressionCallback = impressionCallback;
		this.properties = new HashMap<String, String>(properties);
	}
	
	

	@Override
	public TimedHandle getLoadedParams() {
		// Only the post-impression step is forwarded; the other two lifecycle events do nothing.
		return new TimedHandle(this.timestamp, new LoadCallback() {
			@Override
			public void onLoaded(AdFormat format) {
			}

			@Override
			public void onImpression(AdFormat format) {
			}

			@Override
			public void onDismissed(AdFormat format) {
				log.debug("post impresssion");
				impressionCallback.call(format);
			}
		});
	}

	@Override
	public boolean expires() {
		// The key's value is never read; only whether the key is present decides this.
		return !properties.containsKey("NOT_EXPIRING_AD");
	}

	@Override
	public AdViewProvider adView() {
		return view;
	}

	@Override
	public EventTracker getPropertyStates() {
		return propertyStates;
	}

	public void dispatchActivity(Activity activity) {
		// In IronSourceModule this callback ignores the activity and calls the session's show.
		activityCallback.call(activity);
	}

	@Override
	public LifecycleCallback getListener() {
		return listener;
	}
	
	public AdSession getSession() {
		return session;
	}
}
