/*
 * createAdapter blocks its thread while it builds an OwnAdLoader for a single spec, whose schema
 * comes from the configured params, and loads an ad result. It then posts rendering to adContext's
 * handler and waits on a latch. When the view is ready, the render callbacks build a ListenableAd,
 * store it in a shared holder and release the latch; a render failure releases it with the holder
 * empty. Later renderer events write flags such as VIDEO_STARTED or ON_DISMISSED into that ad's
 * property states. A load failure, an interrupt or an empty holder gives an EmptyAd.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import com.welrenex.android.configuration.AdSpec;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * The SDK's own ads: loads the ad record that the source's schema points at, has its renderer
 * build the view on the main thread, and gives the ad once its view is ready.
 */
public class AdDisplayManager implements AdProvider {

	private static final Logger log = LoggerFactory.getLogger(AdDisplayManager.class);

	/**
	 * Static and volatile, so one call to setActivity is seen by every instance and by loading
	 * threads.
	 */
	private static volatile Activity activity;

	private final SdkEnvironment adContext;
	private final ModuleConfig config;
	private final ExecutorService executor;

	public AdDisplayManager(Context context, SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.adContext = adContext;
		this.config = config;
		this.executor = executor;
	}

	/**
	 * The activity that ads are shown in, or null: renderers are built for it when there is one.
	 */
	public static void setActivity(Activity current) {
		activity = current;
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		// Filled on the handler's thread in onAdViewReady. A click or other event before then
		// finds it empty, and setState drops that event.
		final ValueHolder<ListenableAd> loaded = new ValueHolder<ListenableAd>();
		// Read once, so a concurrent setActivity cannot switch environments in the middle of a
		// load. With no activity, the module's own environment is used.
		Activity current = activity;
		SdkEnvironment environment = current == null ? adContext : new SdkEnvironmentImpl(current, executor);
		Map<AdSpec, Dimensions> schemas = Collections.<AdSpec, Dimensions>singletonMap(spec,
				new AdSchema(parseParams(config.getAd().getParams())));
		final AdResult result;
		try {
			result = new OwnAdLoader(environment, schemas, settings, executor, new AdCallback() {
				public void adClicked() {
					setState(loaded, "AD_CLICKED");
				}
			}).loadAd(spec);
		} catch (AdFailureException e) {
			log.debug("no ad: " + e.getMessage());
			return new EmptyAd() {
			};
		}

		// Counted down exactly once, on ready or on failure. await has no timeout, so this method
		// must not run on adContext's handler thread, or the posted task could never run.
		final CountDownLatch ready = new CountDownLatch(1);
		adContext.getHandler().post(new Runnable() {
			public void run() {
				result.onAdEvent(new RenderCallbacks() {
					public void onAdViewReady(AdViewContainer view, LifecycleCallback lifecycle, MacroResolver options) {
						ListenableAd ad = new ListenableAd(System.currentTimeMillis(), new Callback<Void, AdFormat>() {
							public Void call(AdFormat shownIn) {
								// The shown format is ignored; the loaded result is just told that
								// the ad was shown.
								result.onShown();
								return null;
							}
						}, view, result.metadata);
						ad.setListener(lifecycle);
						// The ad is stored before countDown, so the waiting thread sees it once
						// await returns.
						loaded.push(ad);
						ready.countDown();
					}

					public void onAdDismissed() {
						setState(loaded, "ON_DISMISSED");
					}

					public void onAdExpanded() {
						// the ad may expand, and asks to now; a banner expands once the user has touched it
						setState(loaded, "CLICK_TO_ALLOW_EXPAND");
						setState(loaded, "ALLOW_EXPAND_ON_INTERACTION");
					}

					public void onVideoStarted() {
						setState(loaded, "VIDEO_STARTED");
					}

					/**
					 * A renderer tells true when its ad is closed; once its video has finished
					 * (VIDEO_DONE), that close is no skip.
					 */
					public void onFinished(boolean skipped) {
						ListenableAd ad = loaded.getValue();
						// For example, a video plays to its end (VIDEO_DONE is "true") and the
						// user then closes it. onFinished(true) returns here, so VIDEO_SKIPPED is
						// never set.
						if (skipped && ad != null && "true".equals(ad.getPropertyStates().getProperty("VIDEO_DONE"))) {
							return;
						}
						setState(loaded, skipped ? "VIDEO_SKIPPED" : "VIDEO_DONE");
					}

					public void onFailure(Exception e) {
						log.error("render failed", e);
						// Releases the waiter with no ad stored, so createAdapter returns an
						// EmptyAd.
						ready.countDown();
					}
				});
			}
		});
		try {
			ready.await();
		} catch (InterruptedException e) {
			// An interrupted wait gives no ad, even if rendering completes later.
			return new EmptyAd() {
			};
		}
		ListenableAd ad = loaded.getValue();
		if (ad == null) {
			return new EmptyAd() {
			};
		}
		return ad;
	}

	/**
	 * Records an event as the string "true", and does nothing until the ad exists.
	 */
	private static void setState(ValueHolder<ListenableAd> loaded, String event) {
		ListenableAd ad = loaded.getValue();
		if (ad != null) {
			ad.getPropertyStates().setState(event, "true");
		}
	}

	/**
	 * "K=V;K=V" as a map; a part without "=" is left out.
	 */
	static Map<String, String> parseParams(String params) {
		// params must not be null. For example, "A=1;B;=2;C=x=y" gives A→1 and C→"x=y": B has no
		// '=', "=2" has it at index 0, and only the first '=' splits. A repeated key keeps its
		// last value.
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : params.split(";")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				map.put(pair.substring(0, at), pair.substring(at + 1));
			}
		}
		return map;
	}
}
