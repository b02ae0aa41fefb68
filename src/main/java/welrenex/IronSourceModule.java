/*
 * Serves interstitials through IronSourceSession. The activity comes from a static field that
 * setActivity must fill beforehand; createAdapter reads it once and gives no fill without it. A
 * load blocks in NetworkLoads.await, and on success the ad's show callback calls session.show.
 */
package welrenex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.welrenex.android.configuration.AdSpec;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * ironSource's module, sources of type 14, and its provider: an interstitial needs the source's
 * IRONSOURCE_APP_KEY and an activity to start ironSource in.
 */
public class IronSourceModule implements AdManagerProvider, AdProvider {

	private static final Logger log = LoggerFactory.getLogger(IronSourceModule.class);

	/**
	 * Static, so an activity set through any instance is seen by every module. Volatile, so a
	 * value set on one thread is visible to loads running on another.
	 */
	private static volatile Activity currentActivity;

	private final SdkEnvironment adContext;
	private final ModuleConfig config;

	public IronSourceModule(SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.adContext = adContext;
		this.config = config;
	}

	public static void setActivity(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public AdProvider getAdManager() {
		return this;
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		Map<String, String> params = AdDisplayManager.parseParams(config.getAd().getParams());
		String appKey = params.get("IRONSOURCE_APP_KEY");
		// Copied into a local, so the null check and the load use the same activity even if
		// setActivity runs in between.
		Activity activity = currentActivity;
		if (appKey == null || activity == null || spec == AdSpec.STATIC_BANNER || spec == AdSpec.STATIC_MED_RECT) {
			log.debug("no ironSource ad for " + spec + ", app key " + appKey + ", activity " + activity);
			return NetworkLoads.noFill();
		}
		final IronSourceSession session = new IronSourceSession();
		session.load(activity, appKey);
		if (!NetworkLoads.await(session)) {
			return NetworkLoads.noFill();
		}
		// The params parsed here become the ad's properties, so a NOT_EXPIRING_AD key in the
		// source's params makes the ad non-expiring.
		return new IronSourceAd(System.currentTimeMillis(), NetworkLoads.NO_IMPRESSION,
				new AdViewContainer(adContext, new FrameLayout(adContext.getContext())), params,
				NetworkLoads.NO_LIFECYCLE, new Callback<Void, Activity>() {
					@Override
					public Void call(Activity activity) {
						session.show();
						return null;
					}
				}, session);
	}
}
