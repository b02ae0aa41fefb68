/*
 * Turns a Chartboost source into a loaded ad on the calling thread. It reads the source's
 * parameters and hands SDK start and caching to the UI thread of the activity last passed to
 * setActivity. It then polls the ChartboostAd until the ad is ready or has failed. A ready ad
 * becomes a ChartboostInterstitial whose show callback shows the cached ad in the activity it is
 * given. Every other path, including an interrupt or any thrown error, ends in
 * NetworkLoads.noFill().
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.welrenex.android.configuration.AdSpec;

import java.util.Map;

/**
 * Builds Chartboost ads: a source's CHARTBOOST_APP_ID and CHARTBOOST_APP_SIGNATURE start the
 * Chartboost SDK, once, and a ChartboostAd caches the interstitial, or the rewarded video for a
 * video spec, at its CHARTBOOST_NAMED_LOCATION. Without an activity there is no ad.
 */
public class ChartboostAdProvider implements AdProvider {

	private static final Logger log = LoggerFactory.getLogger(ChartboostAdProvider.class);

	/**
	 * Written by setActivity on the app's thread and read by loading threads, hence volatile; it
	 * stays null until an activity is set.
	 */
	private static volatile Activity currentActivity;

	/** Read and set on the main thread only. */
	private static boolean started;

	private final Context context;
	private final SdkEnvironment adContext;
	private final ModuleConfig config;

	public ChartboostAdProvider(Context context, SdkEnvironment adContext, ModuleConfig config) {
		this.context = context;
		this.adContext = adContext;
		this.config = config;
	}

	/**
	 * Only the activity from the latest call is kept, and a later load uses it both to start the
	 * SDK and to cache the ad.
	 */
	public static void setActivity(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		try {
			Map<String, String> params = HyperMxAdFactory.parseParams(config.getAd().getParams());
			final String appId = params.get("CHARTBOOST_APP_ID");
			final String appSignature = params.get("CHARTBOOST_APP_SIGNATURE");
			// Read once, so the null check and the UI-thread work below see the same activity even
			// if setActivity runs in the meantime.
			final Activity activity = currentActivity;
			if (!AdConfigValidator.isValid(params) || appId == null || appSignature == null || activity == null
					|| spec == AdSpec.STATIC_BANNER || spec == AdSpec.STATIC_MED_RECT) {
				log.debug("no chartboost ad: app id " + appId + ", activity " + activity);
				return NetworkLoads.noFill();
			}
			// The fourth argument is true for every spec except STATIC_INTERSTITIAL: a video spec
			// gives true, and STATIC_INTERSTITIAL gives false.
			final ChartboostAd ad = new ChartboostAd(context, appId, appSignature, spec != AdSpec.STATIC_INTERSTITIAL, params);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!started) {
						// Runs on the first load in the process only; the started flag is touched
						// on the UI thread only, so it needs no lock.
						Chartboost.startWithAppId(activity, appId, appSignature);
						started = true;
					}
					ad.load(activity);
				}
			});
			// poll until the ad is cached or its cache has failed
			while (!ad.isFailed()) {
				// The sleep below makes this check run about every 10 ms; apart from ready and
				// failed, only an interrupt or a thrown error leaves the loop.
				if (ad.isReady()) {
					return new ChartboostInterstitial(System.currentTimeMillis(), new Callback<Void, AdFormat>() {
						@Override
						public Void call(AdFormat format) {
							log.debug("starting " + format);
							return null;
						}
					}, new AdViewContainer(adContext, new FrameLayout(context)), params, NetworkLoads.NO_LIFECYCLE,
							new Callback<Void, Activity>() {
								@Override
								public Void call(Activity activity) {
									// Shows the ad in the activity passed at show time, which need
									// not be the one used to load it.
									ad.show(activity);
									return null;
								}
							}, ad);
				}
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			log.debug("chartboost load interrupted");
		} catch (Throwable t) {
			// Any other error, from parsing the parameters to the SDK itself, is logged and also
			// ends in no fill.
			log.error("ERROR:", t);
		}
		return NetworkLoads.noFill();
	}
}
