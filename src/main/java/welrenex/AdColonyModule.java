/*
 * Answers each ad request by configuring AdColony with the app and zone IDs from the configured
 * ad's params, then requesting an interstitial for that zone. The listener only records the
 * outcome in a shared Result, and NetworkLoads.await blocks this thread and says whether to go on.
 * A filled request becomes an AdColonyAd with no impression or lifecycle hooks. Anything else
 * gives NetworkLoads' no-fill ad.
 */
package welrenex;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.welrenex.android.configuration.AdSpec;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * AdColony's module, sources of type 15, and its provider: an interstitial or rewarded video of
 * the source's ADCOLONY_APP_ID and ADCOLONY_ZONE_ID. AdColony shows it in an activity of its own.
 */
public class AdColonyModule implements AdManagerProvider, AdProvider {

	private static final Logger log = LoggerFactory.getLogger(AdColonyModule.class);

	private final SdkEnvironment adContext;
	private final ModuleConfig config;

	public AdColonyModule(SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.adContext = adContext;
		this.config = config;
	}

	@Override
	public AdProvider getAdManager() {
		return this;
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		// The IDs come from the module's configured params string, not from settings. For example,
		// "ADCOLONY_APP_ID=a;ADCOLONY_ZONE_ID=z" gives both, and a missing key leaves its ID null.
		Map<String, String> params = AdDisplayManager.parseParams(config.getAd().getParams());
		String appId = params.get("ADCOLONY_APP_ID");
		String zoneId = params.get("ADCOLONY_ZONE_ID");
		// Either ID missing, or a static banner or medium-rectangle spec, ends the request as no
		// fill before AdColony is touched.
		if (appId == null || zoneId == null || spec == AdSpec.STATIC_BANNER || spec == AdSpec.STATIC_MED_RECT) {
			log.debug("no AdColony ad for " + spec + ", app " + appId + ", zone " + zoneId);
			return NetworkLoads.noFill();
		}
		// AdColony is configured on every fill attempt, before the request, with this source's
		// IDs.
		AdColony.configure((Application) adContext.getContext().getApplicationContext(), appId, zoneId);
		// The listener writes this and await reads it, so it is final for the anonymous listener
		// to reach.
		final NetworkLoads.Result<AdColonyInterstitial> request = new NetworkLoads.Result<AdColonyInterstitial>();
		AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
			@Override
			public void onRequestFilled(AdColonyInterstitial interstitial) {
				request.ad = interstitial;
			}

			@Override
			public void onRequestNotFilled(AdColonyZone zone) {
				request.failed = true;
			}
		});
		// A false result from await, whatever caused it, turns into no fill.
		if (!NetworkLoads.await(request)) {
			return NetworkLoads.noFill();
		}
		final AdColonyInterstitial interstitial = request.ad;
		// The view container wraps an empty FrameLayout because AdColony draws the ad in an
		// activity of its own.
		return new AdColonyAd(System.currentTimeMillis(), NetworkLoads.NO_IMPRESSION,
				new AdViewContainer(adContext, new FrameLayout(adContext.getContext())), params,
				NetworkLoads.NO_LIFECYCLE, new Callback<Void, Activity>() {
					@Override
					public Void call(Activity activity) {
						interstitial.show();
						return null;
					}
				}, interstitial);
	}
}
