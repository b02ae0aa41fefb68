/*
 * Holds a loaded AdMob session together with the callbacks and params it was loaded with. Showing
 * goes through showCallback. A TimedHandle sends impressions to impressionCallback and dismissals
 * to the session, whose onDismissed destroys a rewarded ad. Expiry and the property states each
 * read their own copy of the params taken at construction.
 */
package welrenex;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * An AdMob interstitial or rewarded video; PresentAdRunnable shows it through its session.
 */
public class AdMobAd implements AdInstance {

	private static final Logger LOG = LoggerFactory.getLogger(AdMobAd.class);
	private final AdViewProvider adView;
	private final Callback<Void, Activity> showCallback;
	private final Callback<Void, AdFormat> impressionCallback;
	private AdMobSession session;
	private final EventTracker propertyStates;
	/**
	 * Passed unchanged into every TimedHandle that getLoadedParams builds.
	 */
	private final long timestamp;
	private final Map<String, String> params;
	private final LifecycleCallback listener;

	/**
	 * The params map is copied, so later changes to the caller's map do not affect expiry or
	 * tracked states.
	 */
	public AdMobAd(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params, LifecycleCallback listener,
			Callback<Void, Activity> showCallback, AdMobSession session) {
		this.session = session;
		this.showCallback = showCallback;
		this.listener = listener;
		// The tracker gets its own copy, separate from the params field.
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
		// Each call builds a new handle with the constructor timestamp. Load does nothing, an
		// impression goes to impressionCallback, and a dismissal goes to the session.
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
				// An interstitial is left as it is here, because the session's onDismissed
				// destroys only a rewarded ad.
				session.onDismissed();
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

	public void show(Activity activity) {
		// The activity goes to showCallback, which decides how to show; the session is not called
		// here.
		showCallback.call(activity);
	}

	public AdMobSession getSession() {
		return session;
	}
}
