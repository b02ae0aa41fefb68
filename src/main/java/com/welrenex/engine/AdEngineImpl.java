/*
 * A lazily built engine, one per process. Its constructor sets up per-placement preference stores,
 * a config loader, an HTTP client whose config responses queue update jobs, an event batch runner
 * and a connectivity check, then starts the config job pool. loadAd builds an AdSpaceLoader from
 * the placement's config, the module lookup and the GDPR parameters, stores it on the space and
 * routes the outcome back to the space. presentIfLoaded later consumes that ad once and logs the
 * impression. Each placement gets one AdEventClient, shared by its loads, its impressions and the
 * postitial scheduler.
 */
package com.welrenex.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.welrenex.activities.PostitialActivity;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.android.WelreNexInterstitialAdManager;
import com.welrenex.engine.loader.LoadedAd;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import welrenex.AdSource;
import welrenex.AdColonyModule;
import welrenex.AdFormat;
import welrenex.SdkEnvironmentImpl;
import welrenex.AdEventClient;
import welrenex.AdLoadEvent;
import welrenex.AdLoadResult;
import welrenex.AdSpaceLoader;
import welrenex.TapjoyModule;
import welrenex.OwnAdsModule;
import welrenex.AdManagerProvider;
import welrenex.UnityModule;
import welrenex.AdMobModule;
import welrenex.ModuleConfig;
import welrenex.AdReporter;
import welrenex.OguryModule;
import welrenex.AppLovinModule;
import welrenex.ChartboostModule;
import welrenex.HyprMxModule;
import welrenex.MintegralModule;
import welrenex.EnabledPostitial;
import welrenex.PostitialScheduler;
import welrenex.AdSpace;
import welrenex.AdTerminationEvent;
import welrenex.Cache;
import welrenex.Callback;
import welrenex.ClientInfo;
import welrenex.ConfigRequest;
import welrenex.EmptyAdResult;
import welrenex.FlurryModule;
import welrenex.Lookup;
import welrenex.InMobiModule;
import welrenex.IronSourceModule;
import welrenex.JobPool;
import welrenex.KeyedItem;
import welrenex.LifecycleTracker;
import welrenex.LogEventBatchRunner;
import welrenex.Logger;
import welrenex.LoggerFactory;
import welrenex.MoPubModule;
import welrenex.NetworkConnectivityCheck;
import welrenex.PostitialConfigLoader;
import welrenex.PostitialConfigResponse;
import welrenex.PostitialConfigUpdater;
import welrenex.PreferencesCache;
import welrenex.ResilientHttpClient;
import welrenex.ServerConnections;
import welrenex.SmaatoModule;
import welrenex.UrlEncodedKeyCache;
import welrenex.ValueHolder;
import welrenex.ValueProvider;

/**
 * The SDK's engine, one per process: it keeps each placement's configuration from the ad server,
 * loads ads for the hosts' ad spaces down the placement's waterfall, and presents them.
 */
public class AdEngineImpl {

	private static final Logger log = LoggerFactory.getLogger(AdEngineImpl.class);

	/** The module of the SDK's own ads. */
	public static final int OWN_ADS = 1;

	/**
	 * Guarded by getInstance's class lock; null until the first call.
	 */
	private static AdEngineImpl instance;

	/**
	 * The engine's own environment, handed to every module and loader; it reports a postitial as
	 * enabled once enablePostitial has run.
	 */
	private final SdkEnvironmentImpl context;
	private final ExecutorService executor;
	private final Lookup<String, Cache<String, Serializable>> stores;
	private final PostitialConfigLoader configs;
	private final ClientInfo client;
	private final ServerConnections connections;
	private final JobPool configJobs;
	private final LogEventBatchRunner events;
	private final NetworkConnectivityCheck connectivity;
	/**
	 * One event client per placement id, filled lazily by session() and guarded by the engine's
	 * monitor.
	 */
	private final Map<String, AdEventClient> sessions = new HashMap<String, AdEventClient>();
	/** The postitial placement's settings, once the app has enabled one. */
	private volatile EnabledPostitial postitial;

	/**
	 * Which module serves an ad source, by its source type.
	 */
	private final Lookup<AdSource, AdManagerProvider> modules = new Lookup<AdSource, AdManagerProvider>() {
		// Builds a new module on every lookup, each sharing the engine's environment and executor;
		// an unknown source type gives null.
		public AdManagerProvider get(AdSource source) {
			ModuleConfig config = new ModuleConfig(source);
			switch (source.getSourceTypeId()) {
			case OWN_ADS:
				return new OwnAdsModule(context, config, executor);
			case 2: // AdMob (Google Mobile Ads)
				return new AdMobModule(context, config, executor);
			case 3: // MoPub
				return new MoPubModule(context, config, executor);
			case 4: // InMobi
				return new InMobiModule(context, config, executor);
			case 5: // AppLovin
				return new AppLovinModule(context, config, executor);
			case 6: // Flurry
				return new FlurryModule(context, config, executor);
			case 7: // Mintegral
				return new MintegralModule(context, config, executor);
			case 8: // HyprMX
				return new HyprMxModule(context, config, executor);
			case 9: // Ogury
				return new OguryModule(context, config, executor);
			case 10: // Tapjoy
				return new TapjoyModule(context, config, executor);
			case 11: // Chartboost
				return new ChartboostModule(context, config, executor);
			case 12: // Unity Ads
				return new UnityModule(context, config, executor);
			case 13: // Smaato
				return new SmaatoModule(context, config, executor);
			case 14: // ironSource
				return new IronSourceModule(context, config, executor);
			case 15: // AdColony
				return new AdColonyModule(context, config, executor);
			default:
				return null;
			}
		}
	};

	/**
	 * The engine, built with the first environment it is asked with.
	 */
	public static synchronized AdEngineImpl getInstance(SdkEnvironmentImpl context) {
		// Later calls ignore their argument and return the engine built from the first one.
		if (instance == null) {
			instance = new AdEngineImpl(context);
		}
		return instance;
	}

	private AdEngineImpl(SdkEnvironmentImpl adContext) {
		// Only the application context is kept, so this long-lived singleton never holds an
		// activity that was passed in.
		final Context app = adContext.getContext().getApplicationContext();
		executor = adContext.getExecutor();
		context = new SdkEnvironmentImpl(app, executor) {
			@Override
			public boolean isPostitialEnabled() {
				// Reads the volatile postitial field, so this turns true on any thread as soon as
				// enablePostitial sets it.
				return postitial != null;
			}
		};
		stores = new Lookup<String, Cache<String, Serializable>>() {
			// Each call wraps the placement's own preferences file, named "welrenex-" plus the id,
			// so placement "home" stores under "welrenex-home"; two calls give two wrappers over
			// the same file.
			public Cache<String, Serializable> get(String placement) {
				return new UrlEncodedKeyCache<Serializable>(new PreferencesCache(
						app.getSharedPreferences("welrenex-" + placement, Context.MODE_PRIVATE)));
			}
		};
		configs = new PostitialConfigLoader(stores, executor);
		client = new ClientInfo(app);
		connections = new ServerConnections(app);
		connectivity = new NetworkConnectivityCheck(app);
		ValueHolder<String> clientId = new ValueHolder<String>();
		// The holder starts out with the client's id and is handed to the HTTP client.
		clientId.push(client.getId());
		ResilientHttpClient http = new ResilientHttpClient(connections, connections,
				new Callback<Void, PostitialConfigResponse>() {
					public Void call(PostitialConfigResponse config) {
						configJobs.add(new ConfigRequest(config, config.getToken()));
						return null;
					}
				}, clientId);
		configJobs = new PostitialConfigUpdater(context, executor, http, configs).getUpdateJobPool();
		events = new LogEventBatchRunner(executor, new LinkedList<KeyedItem>(), http, configs);
		// The pool is started last, once every field the engine hands out has been assigned.
		configJobs.setRunning(true);
	}

	private synchronized AdEventClient session(String placement) {
		AdEventClient session = sessions.get(placement);
		// The first use of a placement builds its client from that placement's store and current
		// config; later calls, and duplicate ids, return the same client.
		if (session == null) {
			session = new AdEventClient(client, stores.get(placement), placement, executor, configs.get(placement),
					configJobs, events, connections, connections);
			sessions.put(placement, session);
		}
		return session;
	}

	/**
	 * Loads an ad for the space, and tells the space how the load ended.
	 */
	public void loadAd(final AdSpace space) {
		String placement = space.getPlacementId();
		// Copied so the GDPR keys added below never enter the space's own extras; both values are
		// the strings "true" or "false". For example, APPLIES with DOES_NOT_CONSENT sends
		// GDPR_APPLIES=true and GDPR_CONSENT_AVAILABLE=false.
		Map<String, String> params = new HashMap<String, String>(space.getExtras());
		params.put("GDPR_APPLIES", String.valueOf(space.getGdpr() == GDPR.APPLIES));
		params.put("GDPR_CONSENT_AVAILABLE", String.valueOf(space.getGdprConsent() == GDPRConsent.CONSENTED));
		AdEventClient session = session(placement);
		final AdSpaceLoader loader = new AdSpaceLoader(context, executor, reporter(session, space.getAdType()),
				configs.get(placement), space.getAdType(), modules, params, true, true, session, connectivity);
		// Stored on the space before the load starts, so showAd, showInterstitial and cancel can
		// reach the loader while it is still loading.
		space.setAdHolder(loader);
		loader.load(new AdSpaceLoader.LoadCallback() {
			public void onFinished() {
				// A filled load is a LoadedAd and an empty one an EmptyAdResult; any other result
				// is passed to the space as skipped.
				AdLoadResult result = loader.getAd();
				if (result instanceof LoadedAd) {
					space.adLoaded();
				} else if (result instanceof EmptyAdResult) {
					space.onLoadFailed();
				} else {
					space.onAdSkipped(result);
				}
			}
		});
	}

	/**
	 * Presents the space's ad, when its load has one that is not consumed yet.
	 */
	public void presentIfLoaded(AdSpace space) {
		AdSpaceLoader loader = space.getAdHolder();
		if (loader == null) {
			return;
		}
		LoadedAd ad = null;
		// Checking and consuming under the loader's lock means two concurrent callers can't both
		// take the same ad; at most one of them gets it.
		synchronized (loader) {
			if (loader.isAdAvailable()) {
				ad = (LoadedAd) loader.consumeAd();
			}
		}
		if (ad != null) {
			// Logged once per consumed ad, after the lock is released, with the serving source,
			// the served spec, the space's format and the fixed build and platform values.
			session(space.getPlacementId()).logImpression(ad.getTerminationType(), ad.getAdType(), space.getAdType(),
					CoreValues.getCV(), CoreValues.getPI());
			space.presentAd(ad);
		}
	}

	/**
	 * Shows the placement's ads as postitials from now on: the app's activities are followed, and
	 * when the app goes to the background, the placement's settings decide. The first placement
	 * enabled is the app's postitial placement.
	 */
	public synchronized void enablePostitial(WelreNexInterstitialAdManager placement) {
		// The first manager enabled wins for the process; later calls return before a scheduler is
		// built, so the lifecycle callbacks are registered only once.
		if (postitial != null) {
			return;
		}
		// The scheduler shares the placement's event client with that placement's ordinary loads.
		postitial = new EnabledPostitial(context.getContext(), new PostitialScheduler(this, placement, session(placement.placement)));
		final LifecycleTracker tracker = new LifecycleTracker(postitial.context, new ValueProvider<Set<String>>() {
			public Set<String> get() {
				// The tracker is handed just the class name of PostitialActivity.
				return Collections.singleton(PostitialActivity.class.getName());
			}
		}, postitial.scheduler);
		((Application) postitial.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Only resume and pause reach the tracker; the other lifecycle events are ignored.
			public void onActivityResumed(Activity activity) {
				tracker.onResume(activity);
			}

			public void onActivityPaused(Activity activity) {
				tracker.onPause(activity);
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public void cancel(AdSpace space) {
		AdSpaceLoader loader = space.getAdHolder();
		if (loader != null) {
			// Cancels the loader with true as its argument; a space that was never loaded has no
			// loader and is left alone.
			loader.cancel(true);
		}
	}

	/**
	 * Tells the placement's event client what became of a load: a served ad, and the click that
	 * ends its session.
	 */
	private static AdReporter reporter(final AdEventClient session, final AdFormat format) {
		// Served ads are logged as retrieved with the space's format, and terminations as closes;
		// failures reach only the debug log and send no event.
		return new AdReporter() {
			public void report(AdLoadEvent event) {
				session.logRetrieved(event.source, event.adType, format, event.cv, event.pi);
			}

			public void report(AdTerminationEvent event) {
				session.logClose(event.source, event.adType, event.cv, event.pi);
			}

			public void reportLoadFailure() {
				log.debug("load failed");
			}
		};
	}
}
