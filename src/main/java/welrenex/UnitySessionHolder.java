/*
 * Keeps at most one UnityAdapter for a game and placement and moves it through its life.
 * startSession creates and loads it, setActivity and clearActivity pass the current activity or
 * null to its loadAd, showAd shows and forgets it, and destroySession tears it down. These methods
 * are synchronized on the holder. The stored activity outlives sessions, so each new one starts
 * loading with it.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import com.welrenex.android.configuration.AdSpec;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Holds at most one UnityAdapter. The last activity is remembered so that a session created later
 * receives it.
 */
public class UnitySessionHolder
{

	/**
	 * Shows the session's ad and drops the session; the next startSession creates a fresh one.
	 */
	public synchronized void showAd(Activity activity)
	{
		if(currentSession != null)
		{
			currentSession.showAd(activity);
			// Cleared right after showing, so canShowAd and isSessionReady report false until
			// startSession runs again.
			currentSession = null;
		}
	}

	public synchronized boolean canShowAd()
	{
		// False when there is no session.
		return currentSession != null ? currentSession.isReady() : false;
	}

	public UnityAdapter getSession()
	{
		return currentSession;
	}

	private static final Logger log = LoggerFactory.getLogger(UnitySessionHolder.class);

	public interface AdSessionCallback
	{
		void onResult(boolean success);

		void onLoaded();

		void adDismissed();

		void adClicked();
	}

	private final Map<String, String> params;
	private final SdkEnvironment adContext;
	private final Context context;
	private final String gameId;
	private final String placementId;
	private final AdSpec spec;
	private final ExecutorService executor;
	/**
	 * Null from showAd or destroySession until the next startSession.
	 */
	private UnityAdapter currentSession;
	private boolean cantInit;
	/**
	 * Kept across session changes; only setActivity and clearActivity change it.
	 */
	private Activity activity;

	public UnitySessionHolder(final SdkEnvironment adContext, final Context context, final String gameId,
			final String placementId, final Map<String, String> params, final AdSpec spec,
			final ExecutorService executor)
	{
		this.adContext = adContext;
		this.context = context;
		this.gameId = gameId;
		this.placementId = placementId;
		this.params = params;
		this.spec = spec;
		this.executor = executor;
	}

	public synchronized void startSession()
	{
		log.debug("currentSession = " + currentSession);
		log.debug("cantInit = " + cantInit);
		log.debug("activity = " + activity);

		// Does nothing if a session already exists or cantInit is set.
		if(currentSession == null && !cantInit)
		{
			currentSession = new UnityAdapter(adContext, spec, context, gameId, placementId, params, executor);
			// Passes the stored activity, which may still be null.
			currentSession.loadAd(activity);
		}
	}

	public synchronized void destroySession()
	{
		if(currentSession != null)
		{
			currentSession.destroy();
			currentSession = null;
		}
	}

	public synchronized void setActivity(Activity activity)
	{
		this.activity = activity;
		if(currentSession != null)
		{
			// Reloads the existing session with the new activity rather than creating a new
			// session.
			currentSession.loadAd(activity);
		}
	}

	public synchronized void clearActivity()
	{
		activity = null;
		if(currentSession != null)
		{
			// As in setActivity, the live session is reloaded, here with a null activity.
			currentSession.loadAd((Activity) null);
		}
	}

	public synchronized boolean isSessionReady()
	{
		// Gives the same answer as canShowAd.
		return currentSession != null && currentSession.isReady();
	}

}
