/*
 * Loads one MoPub ad for a requested spec and blocks the calling thread until it loads or fails.
 * Native mode runs a MoPubNative request whose listener fills a NativeRequest that NetworkLoads
 * awaits. Otherwise a MoPubSessionHolder starts a session in the activity last given to
 * setActivity and is polled until ready, and the MoPubAd it returns shows through that holder.
 */
package welrenex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.welrenex.android.configuration.AdSpec;
import com.welrenex.android.context.module.mopub.MoPubRefreshedNativeAd;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * MoPub's module, sources of type 3, and its provider: the source's MOPUB_AD_UNIT_ID as a native
 * ad when NATIVE_MODE is true, otherwise as an interstitial or, for the video specs, a rewarded
 * video, which needs an activity to load in.
 */
public class MoPubModule implements AdManagerProvider, AdProvider {

	private static final Logger log = LoggerFactory.getLogger(MoPubModule.class);

	/**
	 * Shared by all instances. It is volatile so a loading thread sees the latest activity, and
	 * createAdapter reads it once into a local so the check and the later use see the same value.
	 */
	private static volatile Activity currentActivity;

	private final SdkEnvironment adContext;
	private final ModuleConfig config;
	private final ExecutorService executor;

	public MoPubModule(SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.adContext = adContext;
		this.config = config;
		this.executor = executor;
	}

	public static void setActivity(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public AdProvider getAdManager() {
		return this;
	}

	/**
	 * One native request: loaded, or failed.
	 */
	private static class NativeRequest extends NetworkLoads.Result<NativeAd> implements MoPubNative.MoPubNativeNetworkListener {

		@Override
		public void onNativeLoad(NativeAd nativeAd) {
			// Any non-null ad makes isReady true, which ends the await.
			ad = nativeAd;
		}

		@Override
		public void onNativeFail(NativeErrorCode errorCode) {
			// Sets the flag that makes await return false, so the load answers no fill.
			failed = true;
		}
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		Map<String, String> params = AdDisplayManager.parseParams(config.getAd().getParams());
		String adUnitId = params.get("MOPUB_AD_UNIT_ID");
		// parseBoolean gives false for a missing key or any value other than "true" (case
		// ignored), so native mode is off unless it is set.
		boolean nativeMode = Boolean.parseBoolean(params.get("NATIVE_MODE"));
		final Activity activity = currentActivity;
		if (adUnitId == null || (!nativeMode && activity == null) || spec == AdSpec.STATIC_BANNER
				|| spec == AdSpec.STATIC_MED_RECT) {
			log.debug("no MoPub ad for " + spec + ", ad unit " + adUnitId + ", activity " + activity);
			return NetworkLoads.noFill();
		}
		AdViewContainer view = new AdViewContainer(adContext, new FrameLayout(adContext.getContext()));
		try {
			if (nativeMode) {
				NativeRequest request = new NativeRequest();
				MoPubNative loader = new MoPubNative(adContext.getContext(), adUnitId, request);
				loader.setLocalExtras(params);
				loader.makeRequest();
				// Polls every 10 ms on this thread; a failure or an interrupt gives no fill.
				if (!NetworkLoads.await(request)) {
					return NetworkLoads.noFill();
				}
				return new MoPubRefreshedNativeAd(System.currentTimeMillis(), NetworkLoads.NO_IMPRESSION, view, params,
						NetworkLoads.NO_LIFECYCLE, request.ad);
			}
			final MoPubSessionHolder holder = new MoPubSessionHolder(adContext, adContext.getContext(), adUnitId,
					spec.name(), params, spec, executor);
			holder.setActivity(activity);
			holder.startSession();
			// Polls until the ad is available or its load has failed
			while (!holder.isAdReady()) {
				if (holder.isLoadFailed()) {
					return NetworkLoads.noFill();
				}
				// An InterruptedException from this sleep is caught below and answered with no
				// fill.
				Thread.sleep(10);
			}
			return new MoPubAd(System.currentTimeMillis(), NetworkLoads.NO_IMPRESSION, view, params,
					NetworkLoads.NO_LIFECYCLE, new Callback<Void, Activity>() {
						@Override
						public Void call(Activity activity) {
							// The holder drops its session after showing it, so a second call
							// through this callback shows nothing.
							holder.showAd(activity);
							return null;
						}
					}, holder.getSession());
		} catch (InterruptedException e) {
			return NetworkLoads.noFill();
		}
	}
}
