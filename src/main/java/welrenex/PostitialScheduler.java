package welrenex;

import android.content.Context;
import android.content.Intent;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.activities.PostitialActivity;
import com.welrenex.android.WelreNexInterstitialAdManager;
import com.welrenex.engine.AdEngineImpl;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A placement's postitial ads: when the app goes to the background and the placement's
 * configuration allows one, an ad is loaded and shown over whatever is on screen. It allows one
 * while its ads are enabled, its interval (in seconds) has passed since the last one, and fewer
 * than its ads per day have been shown today. The last one's time and the day's count are kept in
 * the placement's store.
 */
public class PostitialScheduler {

	private static final Logger log = LoggerFactory.getLogger(PostitialScheduler.class);

	private static final String LAST_SHOWN = "postitial-last-shown";
	private static final String SHOWN_TODAY = "postitial-shown-today";

	private final AdEngineImpl engine;
	private final WelreNexInterstitialAdManager placement;
	private final AdEventLog eventLog;
	private PostitialSpace loading;

	/**
	 * @param placement the placement, its listener, extras and privacy settings
	 * @param eventLog   the placement's event log: its configuration and its store
	 */
	public PostitialScheduler(AdEngineImpl engine, WelreNexInterstitialAdManager placement, AdEventLog eventLog) {
		this.engine = engine;
		this.placement = placement;
		this.eventLog = eventLog;
	}

	/**
	 * The app came to the foreground: a postitial still loading is not shown.
	 */
	public synchronized void activate() {
		if (loading != null) {
			engine.cancel(loading);
			loading = null;
		}
	}

	/**
	 * The app went to the background: a postitial loads, if the configuration allows one now.
	 */
	public synchronized void deactivate() {
		if (!allows(eventLog.getClientState(), eventLog.getCache(), System.currentTimeMillis())) {
			log.debug("no postitial now for " + placement.placement);
			return;
		}
		loading = new PostitialSpace(placement.adEngine, placement.context.getApplicationContext(),
				placement.placement, placement.eventsListener, placement.metadata, placement.gdpr,
				placement.gdprConsent) {
			@Override
			public void adLoaded() {
				super.adLoaded();
				show(this);
			}
		};
		loading.setActivity(ActivityRegistry.getActivity());
		engine.loadAd(loading);
	}

	/**
	 * Asks the ad server for the placement's configuration again, so that the next background
	 * goes by the latest.
	 */
	public void refresh() {
		eventLog.refreshConfig();
	}

	/**
	 * Starts the activity that hosts the loaded ad, then presents the ad in its overlay.
	 */
	private synchronized void show(PostitialSpace ad) {
		if (ad != loading) {
			return;
		}
		loading = null;
		Context context = ad.context;
		context.startActivity(new Intent(context, PostitialActivity.class)
				.putExtra(InterstitialActivity.LOADED_AD, PostitialRegistry.register(ad)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		engine.presentIfLoaded(ad);
		shown(eventLog.getCache(), System.currentTimeMillis());
	}

	static void shown(Cache<String, Serializable> store, long now) {
		store.put(SHOWN_TODAY, String.valueOf(shownToday(store, now) + 1));
		store.put(LAST_SHOWN, now);
	}

	static boolean allows(PostitialConfigLoader.ClientState state, Cache<String, Serializable> store, long now) {
		Long last = (Long) store.get(LAST_SHOWN);
		return state.isAdsEnabled() && (last == null || now - last >= state.getInterval() * 1000L)
				&& shownToday(store, now) < state.getAdsPerDay();
	}

	private static int shownToday(Cache<String, Serializable> store, long now) {
		Long last = (Long) store.get(LAST_SHOWN);
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
		if (last == null || !day.format(new Date(last)).equals(day.format(new Date(now)))) {
			return 0;
		}
		return Integer.parseInt((String) store.get(SHOWN_TODAY));
	}
}
