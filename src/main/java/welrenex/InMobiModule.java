/*
 * Acts as its own AdProvider. createAdapter reads the ad params and returns NetworkLoads.noFill
 * when the placement id is missing or the spec is a static banner or medium rectangle. Otherwise
 * it starts an InMobi native load and blocks in NetworkLoads.await on the Request listener. A
 * loaded ad is wrapped in an InMobiRefreshedNativeAd with a fresh empty FrameLayout and
 * NetworkLoads' NO_IMPRESSION and NO_LIFECYCLE.
 */
package welrenex;

import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.welrenex.android.configuration.AdSpec;
import com.welrenex.android.context.module.inmobi.InMobiRefreshedNativeAd;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * InMobi's module, sources of type 4, and its provider: a native ad of the source's numeric
 * INMOBI_PLACEMENT_ID.
 */
public class InMobiModule implements AdManagerProvider, AdProvider {

	private static final Logger log = LoggerFactory.getLogger(InMobiModule.class);

	private final SdkEnvironment adContext;
	private final ModuleConfig config;

	public InMobiModule(SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.adContext = adContext;
		this.config = config;
	}

	@Override
	public AdProvider getAdManager() {
		return this;
	}

	/**
	 * One load: succeeded, or failed.
	 */
	private static class Request extends NetworkLoads.Result<InMobiNative> implements InMobiNative.NativeAdListener {

		@Override
		public void onAdLoadSucceeded(InMobiNative ad) {
			this.ad = ad;
		}

		@Override
		public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
			failed = true;
		}
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		Map<String, String> params = AdDisplayManager.parseParams(config.getAd().getParams());
		String placementId = params.get("INMOBI_PLACEMENT_ID");
		if (placementId == null || spec == AdSpec.STATIC_BANNER || spec == AdSpec.STATIC_MED_RECT) {
			log.debug("no InMobi ad for " + spec + ", placement " + placementId);
			return NetworkLoads.noFill();
		}
		Request request = new Request();
		// Long.parseLong throws NumberFormatException for a non-numeric placement id, and nothing
		// in this method catches it.
		InMobiNative ad = new InMobiNative(adContext.getContext(), Long.parseLong(placementId), request);
		// Every parsed param, not only the placement id, is passed to InMobi as an extra.
		ad.setExtras(params);
		ad.load();
		if (!NetworkLoads.await(request)) {
			return NetworkLoads.noFill();
		}
		return new InMobiRefreshedNativeAd(System.currentTimeMillis(), NetworkLoads.NO_IMPRESSION,
				new AdViewContainer(adContext, new FrameLayout(adContext.getContext())), params,
				NetworkLoads.NO_LIFECYCLE, request.ad);
	}
}
