/*
 * Acts as its own ad manager and performs a blocking native-ad load for each request. The
 * parameters come from the module config, the SDK is started with them, and NetworkLoads.await
 * waits for the Request listener to record either an ad or a failure. A missing SDK key, a static
 * banner or medium-rectangle spec, or a failed wait all result in NetworkLoads.noFill.
 */
package welrenex;

import android.widget.FrameLayout;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.welrenex.android.configuration.AdSpec;
import com.welrenex.android.context.module.applovin.AppLovinRefreshedNativeAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * AppLovin's module, sources of type 5, and its provider: a native ad, with an image or a video,
 * loaded by the SDK of the source's APPLOVIN_SDK_KEY, started with the source's parameters as its
 * settings' extra parameters, which PresentRunnable shows in a native placement.
 */
public class AppLovinModule implements AdManagerProvider, AdProvider {

	private static final Logger log = LoggerFactory.getLogger(AppLovinModule.class);

	private final SdkEnvironment adContext;
	private final ModuleConfig config;

	public AppLovinModule(SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.adContext = adContext;
		this.config = config;
	}

	@Override
	public AdProvider getAdManager() {
		return this;
	}

	/**
	 * One load: an ad, or a failure.
	 */
	private static class Request extends NetworkLoads.Result<AppLovinNativeAd> implements AppLovinNativeAdLoadListener {

		@Override
		public void onNativeAdsLoaded(List<AppLovinNativeAd> ads) {
			// Only the first ad is kept, since the load asks for exactly one. An empty list would
			// throw IndexOutOfBoundsException here.
			ad = ads.get(0);
		}

		@Override
		public void onNativeAdsFailedToLoad(int errorCode) {
			// Only the flag is recorded. The error code is not kept.
			failed = true;
		}
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		// Parsed on every call from the configured ad's parameter string.
		Map<String, String> params = AdDisplayManager.parseParams(config.getAd().getParams());
		String sdkKey = params.get("APPLOVIN_SDK_KEY");
		if (sdkKey == null || spec == AdSpec.STATIC_BANNER || spec == AdSpec.STATIC_MED_RECT) {
			log.debug("no AppLovin ad for " + spec + ", SDK key " + sdkKey);
			return NetworkLoads.noFill();
		}
		Request request = new Request();
		AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings(adContext.getContext());
		// Every parameter is passed on as an extra parameter, the SDK key included.
		for (Map.Entry<String, String> param : params.entrySet()) {
			sdkSettings.setExtraParameter(param.getKey(), param.getValue());
		}
		AppLovinSdk.getInstance(sdkKey, sdkSettings, adContext.getContext()).getNativeAdService().loadNativeAds(1, request);
		// A false result from await is treated the same as no fill.
		if (!NetworkLoads.await(request)) {
			return NetworkLoads.noFill();
		}
		// The ad is stamped with the current time in milliseconds. An empty FrameLayout serves as
		// its view container, and the loaded ad travels as request.ad.
		return new AppLovinRefreshedNativeAd(System.currentTimeMillis(), NetworkLoads.NO_IMPRESSION,
				new AdViewContainer(adContext, new FrameLayout(adContext.getContext())), params,
				NetworkLoads.NO_LIFECYCLE, request.ad);
	}
}
