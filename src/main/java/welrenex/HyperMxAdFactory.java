/*
 * Builds ads for one video network from the app's semicolon-separated ad params. createAdapter
 * parses the params and returns an EmptyAd in several cases: the device type is filtered,
 * validation fails, the SDK level is below the configured minimum, either ID is missing, or the
 * AdSpec is not a full-screen kind. Otherwise it creates a HyprMxManager, registers it in the
 * static session set, binds the current activity, starts loading and polls until offers arrive.
 * notifyActivityChanged keeps the static activity and every live manager in step. It must have
 * been called with a non-null activity before createAdapter, or no ad is built.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;

import com.welrenex.android.configuration.AdSpec;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HyperMxAdFactory implements AdProvider {

	public HyperMxAdFactory(Context context, SdkEnvironment adContext, ModuleConfig appConfig) {
		this.appConfig = appConfig;
		this.context = context;
		this.adContext=adContext;
	}
	
	public static final Logger log = LoggerFactory.getLogger(HyperMxAdFactory.class);

	/**
	 * Last activity passed to notifyActivityChanged; createAdapter reads it without taking lock.
	 */
	public static Activity currentActivity;
	/**
	 * Weak references let managers be garbage-collected. Access is guarded by synchronizing on the
	 * set itself, and collected entries are pruned in notifyActivityChanged.
	 */
	public static Set<WeakReference<HyprMxManager>> activeSessions = new HashSet<WeakReference<HyprMxManager>>();

	public static final Object lock = new Object();

	public final ModuleConfig appConfig;
	public final Context context;
	public final SdkEnvironment adContext;

	/**
	 * Holds the class monitor, then lock, then activeSessions, in that order. A null activity
	 * clears the activity on every live manager instead of setting it.
	 */
	public static synchronized void notifyActivityChanged(Activity activity) {
		synchronized (lock) {
			currentActivity = activity;
			synchronized (activeSessions) {
				// Dead references are gathered here and removed after the loop, since removing
				// from a HashSet while iterating it throws ConcurrentModificationException.
				Set<WeakReference<HyprMxManager>> cleared = new HashSet<WeakReference<HyprMxManager>>();

				for (WeakReference<HyprMxManager> ref : activeSessions) {
					HyprMxManager manager = ref.get();
					if (manager == null) {
						cleared.add(ref);
						continue;
					}

					if (activity != null && manager != null) {
						manager.setActivity(activity);
					} else {
						log.debug("HyperMX activity null");
						if (manager != null) {
							manager.clearActivity();
						}
					}
				}
				activeSessions.removeAll(cleared);
			}
		}

	}

	/**
	 * Splits "k1=v1;k2=v2" into a map. Pairs without "=" are skipped, and each pair is split at
	 * its first "=", so a value may be empty or hold "=" itself.
	 */
	public static Map<String, String> parseParams(final String params) {
		// A null params string throws NullPointerException here; createAdapter's catch turns that
		// into an EmptyAd. A repeated key keeps its last value, so "a=1;b;a=2" gives {a=2}.
		log.info("parsing params " + params);
		final Map<String, String> param = new HashMap<String, String>();
		for (final String pair : params.split(";")) {
			if (pair.contains("=")) {
				final String[] keyValue = pair.split("=", 2);
				param.put(keyValue[0], keyValue[1]);

				log.debug("key = " + keyValue[0]);
				log.debug("value = " + keyValue[1]);
			}
		}
		return param;
	}

	public static Logger getLogger() {
		return log;
	}

	/**
	 * Overwritten on every createAdapter call that passes validation, so they hold the values from
	 * the latest such call.
	 */
	public String deviceId = null;
	public String distributorId = null;
	public String propertyId = null;

	@Override
	public Ad createAdapter(final AdSpec adSpec, final Map<String, String> extras) {
		try {
			Map<String, String> adParams = parseParams(appConfig.getAd().getParams());
			// Only the exact lowercase string "true" enables a filter; "TRUE" does not.
			boolean filterPhones = "true".equals(adParams.get("IGNORE_ON_PHONE"));
			if (filterPhones && !adContext.isTablet()) {
				return new EmptyAd() {
				};
			}
			boolean filterTablets = "true".equals(adParams.get("IGNORE_ON_TABLET"));
			if (filterTablets && adContext.isTablet()) {
				return new EmptyAd() {
				};
			}
			boolean valid = AdConfigValidator.isValid(adParams);
			if (!valid) {
				return new EmptyAd() {
				};
			}

			distributorId = adParams.get("HYPERMX_DISTRIBUTOR_ID");
			propertyId = adParams.get("HYPERMX_PROPERTY_ID");
			if (propertyId != null) {
				// Only the "%20" escape is decoded, so "My%20App" becomes "My App".
				propertyId = propertyId.replace("%20", " ");
			}

			deviceId = adContext.getDeviceId();

			log.debug("HYPERMX distributorID = " + distributorId);
			log.debug("HYPERMX propertyID = " + propertyId);

			// With no value the minimum is 16. For example, "21" on a device with SDK 19 gives an
			// EmptyAd. A non-numeric value makes parseInt throw, which the outer catch turns into
			// an EmptyAd.
			String minSdkVersion = adParams.get("SKIP_VERSIONS_LESS_THAN");
			if (minSdkVersion == null) {
				minSdkVersion = "16";
			}
			if (Build.VERSION.SDK_INT < Integer.parseInt(minSdkVersion)) {
				return new EmptyAd() {
				};
			}

			if (distributorId == null || propertyId == null) {
				log.debug("no distributorID: " + distributorId + "  or propertyID: " + propertyId);
				return new EmptyAd() {
				};
			}

			// AdSpec values other than these three fall out of the switch to the final EmptyAd.
			switch (adSpec) {
			case VIDEO:
			case VIDEO_TABLET:
			case STATIC_INTERSTITIAL:

				log.debug("HyperMX refresh sessionizer == null");

				final HyprMxManager manager = new HyprMxManager(context, distributorId, propertyId, deviceId, adParams);
				// The manager is registered before the activity check, so it stays in the set even
				// when this call returns an EmptyAd, until it is collected and pruned.
				synchronized (activeSessions) {
					activeSessions.add(new WeakReference<HyprMxManager>(manager));
				}
				// Without an activity no offer can be requested, so there is no ad.
				Activity activity = currentActivity;
				// Read once into a local so a concurrent notifyActivityChanged cannot change it
				// between the null check and the use.
				if (activity == null) {
					log.debug("HyperMX activity null");
					return new EmptyAd() {
					};
				}
				manager.setActivity(activity);
				manager.release();

				manager.loadAd();
				AdTimer adTimer = new AdTimer();
				adTimer.start();

				// Poll until the ad is available, loading has failed or 30 s have passed
				while (true) {
					log.debug("HyperMX  refresh while (true)");
					// The calling thread blocks for the whole poll, up to about 30 000 ms plus one
					// 10 ms sleep.
					if (manager.isFailed() || adTimer.getElapsedMillis() > 30000) {
						return new EmptyAd() {
						};
					}
					if (manager.isOffersAvailable()) {
						log.debug("HyperMX  refresh sessionizer.isAdAvailable()");
						// Failure is checked again after offers appear, so a manager reporting
						// both yields an EmptyAd.
						if (manager.isFailed()) {
							log.debug("HyperMX refresh  sessionizer.failedLoad()");
							return new EmptyAd() {
							};
						}

						final FrameLayout hypermxView = new FrameLayout(context);
						log.debug("HyperMX  refresh new FrameLayout(context)");
						final Callback<Void, AdFormat> onStart = new Callback<Void, AdFormat>() {
							@Override
							public Void call(final AdFormat format) {
								getLogger().debug("starting " + format);
								return null;
							}
						};
						log.debug("HyperMX  refresh after onStart");

						// The ad gets its own copy of adParams and no-op lifecycle callbacks. Its
						// show callback re-checks offers at show time and only then shows on the
						// activity it is given.
						return new HyprMxAd(System.currentTimeMillis(), onStart, new AdViewContainer(adContext, hypermxView),
								new HashMap<String, String>(adParams), new LifecycleCallback() {

									@Override
									public void onExpanded() {
									}

									@Override
									public void onEnded() {
									}

								}, new Callback<Void, Activity>() {
									@Override
									public Void call(final Activity activity) {
										getLogger().debug("HyperMX  refresh callback b4 adavail");
										if (manager != null && manager.isOffersAvailable()) {
											getLogger().debug("HyperMX  refresh sessionizer.isAdAvailable()");
											manager.showAd(activity);
										}
										return null;
									}

								}, manager.getHyprMx());
					}
					else {
						try {
							Thread.sleep(10);
						} catch (InterruptedException ie) {
							// An interrupted poll gives up and returns an EmptyAd.
							return new EmptyAd() {
							};
						}
					}
				}
			}

		} catch (Throwable t) {
			// Any Throwable, including NullPointerException or NumberFormatException from the
			// steps above, is logged and ends in the EmptyAd below.
			log.error("failed to load hypermx ad " + t.getLocalizedMessage());
			log.error("ERROR: " + t.getMessage(), t);
		}
		return new EmptyAd() {
		};
	}
}
