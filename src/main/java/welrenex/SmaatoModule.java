/*
 * createAdapter runs on the caller's thread and blocks it. It parses the module's configured
 * params and checks the ids, the stored activity and the spec. It then loads either a NativeAd or
 * a SmaatoAdapter on that activity and polls every 10 ms until it is ready. A loaded native ad
 * becomes a SmaatoRefreshedNativeAd, and a loaded adapter becomes a SmaatoAd. Missing input, a
 * load failure or an interrupt all give NetworkLoads.noFill(). getAdManager returns the module
 * itself as the provider.
 */
package welrenex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.smaato.soma.nativead.NativeAd;
import com.welrenex.android.configuration.AdSpec;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Smaato's module, sources of type 13, and its provider: the ad space SMAATO_AD_SPACE_ID of the
 * publisher SMAATO_PUBLISHER_ID serves an interstitial, a rewarded video for a video spec, or with
 * NATIVE_MODE=true a native ad. Smaato loads in an activity.
 */
public class SmaatoModule implements AdManagerProvider, AdProvider {

	private static final Logger log = LoggerFactory.getLogger(SmaatoModule.class);

	/**
	 * Shared by all instances and written by setActivity. It is volatile so a loading thread sees
	 * the latest value, and createAdapter copies it to a local once so the check and the use see
	 * the same activity.
	 */
	private static volatile Activity currentActivity;

	private final SdkEnvironment adContext;
	private final ModuleConfig config;

	public SmaatoModule(SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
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
		// Parameters come from the module's own configured ad string, parsed by AdDisplayManager,
		// and are read again on every call.
		Map<String, String> params = AdDisplayManager.parseParams(config.getAd().getParams());
		String publisherId = params.get("SMAATO_PUBLISHER_ID");
		String adSpaceId = params.get("SMAATO_AD_SPACE_ID");
		Activity activity = currentActivity;
		// Banner and medium-rectangle specs never get a Smaato ad. Any other spec needs both ids
		// and a current activity.
		if (publisherId == null || adSpaceId == null || activity == null || spec == AdSpec.STATIC_BANNER
				|| spec == AdSpec.STATIC_MED_RECT) {
			log.debug("no Smaato ad for " + spec + ", publisher " + publisherId + ", ad space " + adSpaceId);
			return NetworkLoads.noFill();
		}
		// Built before either load path, so native and full-screen ads both get a fresh empty
		// FrameLayout in the app context as their view.
		AdViewContainer view = new AdViewContainer(adContext, new FrameLayout(adContext.getContext()));
		try {
			if (Boolean.parseBoolean(params.get("NATIVE_MODE"))) {
				NativeAd nativeAd = new NativeAd(activity);
				// Long.parseLong throws NumberFormatException for a non-numeric id. Only
				// InterruptedException is caught below, so that exception reaches the caller.
				nativeAd.getAdSettings().setPublisherId(Long.parseLong(publisherId));
				nativeAd.getAdSettings().setAdspaceId(Long.parseLong(adSpaceId));
				nativeAd.asyncLoadNewBanner();
				// Checks readiness every 10 ms on the calling thread. Only readiness, or an
				// interrupt that the catch below turns into no fill, ends this loop.
				while (!nativeAd.isNativeAdReady()) {
					Thread.sleep(10);
				}
				return new SmaatoRefreshedNativeAd(System.currentTimeMillis(), NetworkLoads.NO_IMPRESSION, view, params,
						NetworkLoads.NO_LIFECYCLE, nativeAd);
			}
			final SmaatoAdapter adapter = new SmaatoAdapter(adContext.getContext(), publisherId, adSpaceId,
					spec != AdSpec.STATIC_INTERSTITIAL, params);
			adapter.loadAd(activity);
			// Polls until the ad is ready or has failed; an interrupt ends the wait
			while (!adapter.isReady()) {
				if (adapter.isLoadFailed()) {
					return NetworkLoads.noFill();
				}
				Thread.sleep(10);
			}
			return new SmaatoAd(System.currentTimeMillis(), NetworkLoads.NO_IMPRESSION, view, params,
					NetworkLoads.NO_LIFECYCLE, new Callback<Void, Activity>() {
						@Override
						public Void call(Activity activity) {
							// The ad is shown on whichever activity the presenter passes at show
							// time, which need not be the one used for loading.
							adapter.showAd(activity);
							return null;
						}
					}, adapter);
		} catch (InterruptedException e) {
			// An interrupt during either polling loop is turned into a no-fill result rather than
			// thrown on.
			return NetworkLoads.noFill();
		}
	}
}
