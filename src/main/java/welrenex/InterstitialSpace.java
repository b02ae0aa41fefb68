/*
 * Holds the state of one interstitial placement and drives its showing. The loader reports
 * outcomes through adLoaded, onAdSkipped and onLoadFailed, and each is relayed to the app's events
 * listener on the executor. presentAd then posts a PresentAdRunnable, which adds the ad view
 * inside the container set by attachView. dispose reports onDismissed for the presented ad on the
 * environment's handler and clears the view references.
 */
package welrenex;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.AdEventsListener;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.engine.loader.LoadedAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class InterstitialSpace implements AdSpace {

	public static final Logger LOG = LoggerFactory.getLogger(InterstitialSpace.class);
	public final SdkEnvironmentImpl environment;
	public final Context context;
	public final AdEventsListener eventsListener;
	public final MainThreadHandler mainHandler;
	public final ExecutorService executor;
	public final GDPR gdpr;
	public final GDPRConsent gdprConsent;
	public final Map<String, String> extras;

	public ViewGroup container;
	public InterstitialActivity activity;
	public AdInstance presentedAd;
	public final String placementId;
	public AdSpaceLoader adHolder;
	/**
	 * Set to true in presentAd once a container is present, and also through setAdShown; isAdShown
	 * reads it.
	 */
	public boolean adShown = false;
	
	public final InitGuard updateGuard = new InitGuard();
	
	public boolean finished;

	public InterstitialSpace(SdkEnvironmentImpl environment, Context context,
			String placementId, AdEventsListener eventsListener, Map<String, String> extras,
			GDPR gdpr, GDPRConsent gdprConsent, ExecutorService executor) {

		this.executor = executor;
		this.gdpr = gdpr;
		this.gdprConsent = gdprConsent;
		this.extras = extras;
		
		this.placementId = placementId;
		this.environment = environment;
		this.context = context;
		this.eventsListener = eventsListener;

		// Built on the main looper; PresentAdRunnable is posted through it to do the view work.
		mainHandler = new MainThreadHandler(Looper.getMainLooper());

	}

	// Accessors used by the presenting runnable and the ad event listeners.
	public static Logger getLog() {
		return LOG;
	}

	public static AdEventsListener getEventsListener(InterstitialSpace space) {
		return space.eventsListener;
	}

	public static ExecutorService getExecutor(InterstitialSpace space) {
		return space.executor;
	}

	public static InterstitialActivity getActivity(InterstitialSpace space) {
		return space.activity;
	}

	public static ViewGroup getContainer(InterstitialSpace space) {
		return space.container;
	}

	public static Context getContext(InterstitialSpace space) {
		return space.context;
	}

	public static boolean setAdShown(InterstitialSpace space, boolean adShown) {
		space.adShown = adShown;
		return adShown;
	}

	public static SdkEnvironmentImpl getEnvironment(InterstitialSpace space) {
		return space.environment;
	}

	public static AdInstance setPresentedAd(InterstitialSpace space, AdInstance presentedAd) {
		space.presentedAd = presentedAd;
		return presentedAd;
	}

	public static AdInstance getPresentedAd(InterstitialSpace space) {
		return space.presentedAd;
	}
	
	public void markFinished() {
		finished = true;
	}

	@Override
	public void presentAd(final LoadedAd ad) {
		// This call is outside the try, so whatever it throws reaches the caller instead of the
		// log below.
		updateGuard.check();
		try {
			LOG.debug("presenting1 " + ad);

			// Without an attached container, nothing is shown or reported and the call only logs,
			// so attachView must come first.
			if (container != null) {

				LOG.debug("presenting " + ad);

				final AdInstance refreshed = ad.getRefreshedAd();

				// Set before the view is posted, so isAdShown is true even if the posted runnable
				// later finds the container gone.
				adShown = true;

				refreshed.getPropertyStates().addListener(
						new SpacePropertyListener(this, refreshed));

				// onLoaded is delivered on the environment's handler, not on mainHandler, which
				// does the view work.
				environment.getHandler().post(new Runnable() {
					@Override
					public void run() {

						refreshed.getLoadedParams().getHandle().onLoaded(getAdType());

					}
				});

				final View view = (View) refreshed.adView().getView();

				LOG.debug("Posting to handler");

				// The runnable checks the container again when it runs, since dispose may clear it
				// after this post.
				mainHandler.post(new PresentAdRunnable(this, view, refreshed, ad));

			} else {
				LOG.debug("holder was null");
			}
		} catch (Throwable t) {
			// Any failure above is logged and swallowed, so the loader gets no error back from
			// presentAd.
			LOG.error("ERROR: " + t.getMessage(), t);
		}
	}

	@Override
	public void adLoaded() {

		// Delivered on the executor; with a null events listener nothing is reported.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (eventsListener != null) {
					eventsListener.adLoaded();
				}
			}
		});

	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	@Override
	public AdFormat getAdType() {
		return AdFormat.INTERSTITIAL;
	}

	@Override
	public void onAdSkipped(AdLoadResult skipped) {
		// A skipped load reaches the app as adFailedToLoad, the same as onLoadFailed.
		LOG.debug("ad was skipped");
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (eventsListener != null) {
					eventsListener.adFailedToLoad();
				}

			}
		});

	}

	@Override
	public void setAdHolder(AdSpaceLoader loader) {
		this.adHolder = loader;
	}

	@Override
	public AdSpaceLoader getAdHolder() {
		return adHolder;
	}

	@Override
	public void onLoadFailed() {
		LOG.debug("coulnd't load ad");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (eventsListener != null) {
					eventsListener.adFailedToLoad();
				}
			}
		});

	}

	@Override
	public Map<String, String> getExtras() {
		// Returns a fresh copy on each call, so the caller's edits never reach the space's map;
		// extras must not be null here.
		return new HashMap<String, String>(extras);
	}

	@Override
	public GDPR getGdpr() {
		return gdpr;
	}

	@Override
	public GDPRConsent getGdprConsent() {
		return gdprConsent;
	}

	/**
	 * Must run before presentAd. A presentation that runs after dispose finds a null container and
	 * stops.
	 */
	public void attachView(ViewGroup container, InterstitialActivity activity) {
		this.container = container;
		this.activity = activity;
	}

	public void dispose() {
		LOG.debug("disposing space");
		InterstitialActivity current = activity;
		// Copied to a final local before the field is cleared below, so the posted task still has
		// the ad.
		final AdInstance toDismiss = presentedAd;

		if (toDismiss != null) {
			environment.getHandler().post(new Runnable() {
				@Override
				public void run() {
					LOG.debug("calling onDismissed");
					toDismiss.getLoadedParams().getHandle()
							.onDismissed(AdFormat.INTERSTITIAL);

				}
			});
		}
		presentedAd = null;
		container = null;
		activity = null;
	}

	public boolean isAdShown() {
		return adShown;
	}

}
