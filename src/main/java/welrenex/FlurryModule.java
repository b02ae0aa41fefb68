/*
 * createAdapter runs on the caller's thread. It reads the source's parameters, initialises the
 * Flurry agent, starts one native fetch with a Request as its listener, and waits through
 * NetworkLoads.await for that request to settle. A fetched ad is wrapped in a
 * FlurryRefreshedBannerAd with a new FrameLayout container and an EventTracker seeded with the
 * parameters. Missing keys, a banner or medium-rectangle spec, or a failed wait all give no fill.
 */
package welrenex;

import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.welrenex.android.configuration.AdSpec;
import com.welrenex.android.context.module.flurry.FlurryRefreshedBannerAd;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Flurry's module, sources of type 6, and its provider: a native ad, with an image or a video, of
 * the source's FLURRY_AD_SPACE, fetched by the SDK started with its FLURRY_API_KEY and targeted
 * with the source's parameters as its keywords, which PresentRunnable shows in a native placement.
 */
public class FlurryModule implements AdManagerProvider, AdProvider {

	private static final Logger log = LoggerFactory.getLogger(FlurryModule.class);

	private final SdkEnvironment adContext;
	private final ModuleConfig config;

	public FlurryModule(SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.adContext = adContext;
		this.config = config;
	}

	@Override
	public AdProvider getAdManager() {
		return this;
	}

	/**
	 * One fetch: an ad, or an error.
	 */
	private static class Request extends NetworkLoads.Result<FlurryAdNative> implements FlurryAdNativeListener {

		@Override
		public void onFetched(FlurryAdNative ad) {
			// Stores the ad in the result's field, where createAdapter reads it after the wait.
			this.ad = ad;
		}

		@Override
		public void onError(FlurryAdNative ad, int errorCode) {
			// Marks the result failed; the error code is not kept.
			failed = true;
		}
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		// An absent key comes back as null, and the check below turns that into no fill.
		Map<String, String> params = AdDisplayManager.parseParams(config.getAd().getParams());
		String apiKey = params.get("FLURRY_API_KEY");
		String adSpace = params.get("FLURRY_AD_SPACE");
		if (apiKey == null || adSpace == null || spec == AdSpec.STATIC_BANNER || spec == AdSpec.STATIC_MED_RECT) {
			log.debug("no Flurry ad for " + spec + ", API key " + apiKey + ", ad space " + adSpace);
			return NetworkLoads.noFill();
		}
		// Called on every load before the fetch, with the environment's context.
		FlurryAgent.init(adContext.getContext(), apiKey);
		Request request = new Request();
		FlurryAdNative nativeAd = new FlurryAdNative(adContext.getContext(), adSpace);
		nativeAd.setListener(request);
		FlurryAdTargeting targeting = new FlurryAdTargeting();
		// The whole parameter map is sent as the targeting keywords.
		targeting.setKeywords(params);
		nativeAd.setTargeting(targeting);
		nativeAd.fetchAd();
		// If await returns false, the load ends with no fill and the native ad is not used.
		if (!NetworkLoads.await(request)) {
			return NetworkLoads.noFill();
		}
		// The creation time becomes the ad's timestamp, and no impression or lifecycle callback is
		// attached.
		return new FlurryRefreshedBannerAd(System.currentTimeMillis(), NetworkLoads.NO_IMPRESSION,
				new AdViewContainer(adContext, new FrameLayout(adContext.getContext())), new EventTracker(params),
				NetworkLoads.NO_LIFECYCLE, request.ad);
	}
}
