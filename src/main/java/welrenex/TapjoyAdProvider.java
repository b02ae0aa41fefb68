/*
 * createAdapter checks the parsed params, both keys, the stored activity and the spec. It then
 * builds a TapjoyManager, attaches the activity, starts it and polls every 10 ms on the calling
 * thread. Once the content is ready, it wraps the manager's TapjoyAd in a TapjoyInterstitial whose
 * show callback calls showWhenReady. Failure, an interrupt or any throwable gives no fill instead.
 * resumeActivity sets the static activity that later loads read.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.welrenex.android.configuration.AdSpec;

import java.util.Map;

/**
 * Builds Tapjoy ads: a source's TAPJOY_SDK_KEY and TAPJOY_PLACEMENT name the placement, which is
 * connected, requested and shown through a TapjoyManager. A rewarded (video) spec gives a rewarded
 * placement. Without an activity to connect with there is no ad.
 */
public class TapjoyAdProvider implements AdProvider {

	private static final Logger log = LoggerFactory.getLogger(TapjoyAdProvider.class);

	/**
	 * Static and volatile, so an activity set by resumeActivity on any thread is seen by later
	 * loads. createAdapter reads it once into a local.
	 */
	private static volatile Activity currentActivity;

	private final Context context;
	private final SdkEnvironment adContext;
	private final ModuleConfig config;

	public TapjoyAdProvider(Context context, SdkEnvironment adContext, ModuleConfig config) {
		this.context = context;
		this.adContext = adContext;
		this.config = config;
	}

	public static void resumeActivity(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		try {
			// Parameters are parsed by HyperMxAdFactory from this module's configured ad string on
			// every call.
			Map<String, String> params = HyperMxAdFactory.parseParams(config.getAd().getParams());
			String sdkKey = params.get("TAPJOY_SDK_KEY");
			String placement = params.get("TAPJOY_PLACEMENT");
			Activity activity = currentActivity;
			// AdConfigValidator must accept the params, both keys must be set and an activity must
			// be known. Banner and medium-rectangle specs never load.
			if (!AdConfigValidator.isValid(params) || sdkKey == null || placement == null || activity == null
					|| spec == AdSpec.STATIC_BANNER || spec == AdSpec.STATIC_MED_RECT) {
				log.debug("no tapjoy ad: sdk key " + sdkKey + ", placement " + placement + ", activity " + activity);
				return NetworkLoads.noFill();
			}
			// Rewarded for a video spec; not cached, no SDK logging and a full connect.
			TapjoyManager manager = new TapjoyManager(context, sdkKey, placement, spec != AdSpec.STATIC_INTERSTITIAL, params,
					false, false, false);
			// The activity is attached before start, so the adapter that start creates is
			// connected to it right away.
			manager.attachActivity(activity);
			manager.start();
			// poll until the placement's content is ready or its request has failed
			while (!manager.isFailed()) {
				if (manager.isReady()) {
					// Read after isReady returned true, so it is the adapter whose content was
					// reported ready. That same TapjoyAd backs both the ad object and its show
					// callback.
					final TapjoyAd ad = manager.getAdapter();
					return new TapjoyInterstitial(System.currentTimeMillis(), new Callback<Void, AdFormat>() {
						@Override
						public Void call(AdFormat format) {
							// Unlike the Smaato and Unity providers, this impression callback logs
							// the format it starts with.
							log.debug("starting " + format);
							return null;
						}
					}, new AdViewContainer(adContext, new FrameLayout(context)), params, NetworkLoads.NO_LIFECYCLE,
							new Callback<Void, Activity>() {
								@Override
								public Void call(Activity activity) {
									// showWhenReady gets the activity passed at show time, not the
									// one used for loading.
									ad.showWhenReady(activity);
									return null;
								}
							}, ad);
				}
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			log.debug("tapjoy load interrupted");
		} catch (Throwable t) {
			// Any other failure, such as one from parsing or from a Tapjoy call, is logged and
			// falls through to no fill.
			log.error("ERROR:", t);
		}
		return NetworkLoads.noFill();
	}
}
