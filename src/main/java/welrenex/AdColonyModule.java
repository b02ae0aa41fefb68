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

	private final AdContext3 adContext;
	private final AdConfig2 config;

	public AdColonyModule(AdContext3 adContext, AdConfig2 config, ExecutorService executor) {
		this.adContext = adContext;
		this.config = config;
	}

	@Override
	public AdProvider getAdManager() {
		return this;
	}

	/**
	 * One request: filled with an interstitial, or not filled.
	 */
	private static class Request extends AdColonyInterstitialListener {

		volatile AdColonyInterstitial interstitial;
		volatile boolean notFilled;

		@Override
		public void onRequestFilled(AdColonyInterstitial interstitial) {
			this.interstitial = interstitial;
		}

		@Override
		public void onRequestNotFilled(AdColonyZone zone) {
			notFilled = true;
		}
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		Map<String, String> params = AdDisplayManager.parseParams(config.getAd().getParams());
		String appId = params.get("ADCOLONY_APP_ID");
		String zoneId = params.get("ADCOLONY_ZONE_ID");
		if (appId == null || zoneId == null || spec == AdSpec.STATIC_BANNER || spec == AdSpec.STATIC_MED_RECT) {
			log.debug("no AdColony ad for " + spec + ", app " + appId + ", zone " + zoneId);
			return new EmptyAd() {
			};
		}
		AdColony.configure((Application) adContext.getContext().getApplicationContext(), appId, zoneId);
		Request request = new Request();
		AdColony.requestInterstitial(zoneId, request);
		// Polls until the request is filled or not; an interrupt ends the wait
		while (request.interstitial == null) {
			if (request.notFilled) {
				return new EmptyAd() {
				};
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return new EmptyAd() {
				};
			}
		}
		final AdColonyInterstitial interstitial = request.interstitial;
		return new AdColonyAd(System.currentTimeMillis(), new Callback2<Void, AdContext>() {
			@Override
			public Void call(AdContext context) {
				return null;
			}
		}, new AdViewContainer(adContext, new FrameLayout(adContext.getContext())), params, new LifecycleCallback() {
			@Override
			public void start() {
			}

			@Override
			public void stop() {
			}
		}, new Callback2<Void, Activity>() {
			@Override
			public Void call(Activity activity) {
				interstitial.show();
				return null;
			}
		}, interstitial);
	}
}
