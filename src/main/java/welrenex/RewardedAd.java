/*
 * Holds one loaded rewarded ad: its load time, view provider, properties, listener, session and
 * callbacks. getLoadedParams wraps the timestamp in a TimedHandle whose callback ignores load and
 * impression events and forwards only dismissal to impressionCallback. The caller's property map
 * is copied twice at construction, once for key lookups and once into an EventTracker, so later
 * changes to the caller's map reach neither.
 */
package welrenex;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class RewardedAd implements AdInstance {

	public static final Logger log = LoggerFactory.getLogger(RewardedAd.class);
	
	public final long timestamp;
	
	public final AdViewProvider view;
	
	public final Callback<Void, AdFormat> impressionCallback;
	public final Map<String, String> properties;
	
	public final EventTracker propertyStates;
	public final Callback<Void, Activity> activityCallback;
	public final LifecycleCallback listener;
	
	/**
	 * Public and not final, so the session can be replaced after construction.
	 */
	public AdSession session;

	public RewardedAd(
			final long timestamp,
			final Callback<Void, AdFormat> impressionCallback,
			final AdViewProvider view,
			final Map<String, String> properties, final LifecycleCallback listener, Callback<Void, Activity> activityCallback, AdSession session) {
		this.session = session;
		this.activityCallback = activityCallback;
		this.listener = listener;
		this.propertyStates = new EventTracker(new HashMap<String, String>(properties));
		this.view = view;
		this.timestamp = timestamp;
		this.impressionCallback = impressionCallback;
		this.properties = new HashMap<String, String>(properties);
	}
	
	

	@Override
	public TimedHandle getLoadedParams() {
		return new TimedHandle(this.timestamp, new LoadCallback() {
			@Override
			public void onLoaded(AdFormat format) {
			}

			@Override
			public void onImpression(AdFormat format) {
			}

			@Override
			public void onDismissed(AdFormat format) {
				// The impression is reported to impressionCallback when the ad is dismissed, not
				// from onImpression.
				log.debug("post impresssion");
				impressionCallback.call(format);
			}
		});
	}

	@Override
	public boolean expires() {
		// Only the presence of the key matters; whatever value it maps to, the ad is treated as
		// non-expiring.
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

	/**
	 * Forwards the activity to activityCallback unchanged; a null activityCallback throws
	 * NullPointerException here.
	 */
	public void dispatchActivity(Activity activity) {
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
