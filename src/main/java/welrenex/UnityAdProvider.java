/*
 * createAdapter parses the module's configured params and registers a new UnitySessionHolder in a
 * weak static set under the class lock. It then starts the holder's session and polls every 10 ms
 * until it is ready, returning no fill on missing keys, a failure or an interrupt. setActivity
 * holds the same lock and pushes each activity change to every registered holder. The returned
 * UnityAd shows through the holder but carries the holder's session as its adapter.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.welrenex.android.configuration.AdSpec;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Builds Unity Ads videos from the source's UNITY_GAME_ID and UNITY_PLACEMENT_ID, and keeps every
 * live session holder pointed at the current activity, since Unity Ads starts with one.
 */
public class UnityAdProvider implements AdProvider {

	private static final Logger log = LoggerFactory.getLogger(UnityAdProvider.class);

	/**
	 * Guarded by the class lock, like holders, since setActivity is static synchronized and
	 * createAdapter synchronizes on UnityAdProvider.class.
	 */
	private static Activity currentActivity;
	/** Held weakly: a holder that no ad keeps any more drops out. */
	private static final Set<UnitySessionHolder> holders = Collections.newSetFromMap(new WeakHashMap<UnitySessionHolder, Boolean>());

	private final Context context;
	private final SdkEnvironment adContext;
	private final ModuleConfig config;
	private final ExecutorService executor;

	public UnityAdProvider(Context context, SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.context = context;
		this.adContext = adContext;
		this.config = config;
		this.executor = executor;
	}

	/**
	 * A null activity clears every holder's activity instead of passing null on to it.
	 */
	public static synchronized void setActivity(Activity activity) {
		currentActivity = activity;
		for (UnitySessionHolder holder : holders) {
			if (activity != null) {
				holder.setActivity(activity);
			} else {
				holder.clearActivity();
			}
		}
	}

	@Override
	public Ad createAdapter(AdSpec spec, Map<String, String> settings) {
		Map<String, String> params = AdDisplayManager.parseParams(config.getAd().getParams());
		String gameId = params.get("UNITY_GAME_ID");
		String placementId = params.get("UNITY_PLACEMENT_ID");
		// Unlike the Smaato and Tapjoy providers, no activity is required before loading. Banner
		// and medium-rectangle specs still never load.
		if (gameId == null || placementId == null || spec == AdSpec.STATIC_BANNER || spec == AdSpec.STATIC_MED_RECT) {
			log.debug("no Unity ad for " + spec + ", game " + gameId + ", placement " + placementId);
			return NetworkLoads.noFill();
		}
		final UnitySessionHolder holder = new UnitySessionHolder(adContext, context, gameId, placementId, params, spec, executor);
		// The add and the activity handoff happen under the same lock as setActivity, so an
		// activity change can't slip in between them and be missed.
		synchronized (UnityAdProvider.class) {
			holders.add(holder);
			if (currentActivity != null) {
				holder.setActivity(currentActivity);
			}
		}
		// Started only after registration, so the holder already has the current activity if one
		// was set.
		holder.startSession();
		// Polls until Unity Ads has the placement ready or has failed; an interrupt ends the wait
		while (!holder.isSessionReady()) {
			// The session's failure flag is checked on every round, once each 10 ms, on the
			// calling thread.
			if (holder.getSession().isLoadFailed()) {
				return NetworkLoads.noFill();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt becomes no fill. The holder stays in the weak set only while
				// something else still refers to it.
				return NetworkLoads.noFill();
			}
		}
		return new UnityAd(System.currentTimeMillis(), NetworkLoads.NO_IMPRESSION,
				new AdViewContainer(adContext, new FrameLayout(context)), params, NetworkLoads.NO_LIFECYCLE,
				new Callback<Void, Activity>() {
					@Override
					public Void call(Activity activity) {
						// Shows on the activity passed at show time, which may differ from the one
						// the holder was given for loading.
						holder.showAd(activity);
						return null;
					}
				}, holder.getSession());
	}
}
