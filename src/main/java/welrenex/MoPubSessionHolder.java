/*
 * Manages one MoPub session for one ad unit and spec. startSession builds a MoPubAdWrapper and
 * requests its ad in the stored activity, isAdReady and isLoadFailed report on it, and showAd
 * shows it and lets it go. The synchronized methods share the holder's lock, so the loading
 * thread's polls and the show don't interleave with setActivity or detachActivity.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import com.welrenex.android.configuration.AdSpec;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Holds at most one MoPubAdWrapper and the latest activity; a new session is built only in
 * startSession.
 */
public class MoPubSessionHolder {

	private static final Logger log = LoggerFactory.getLogger(MoPubSessionHolder.class);

	private final SdkEnvironment adContext;
	private final Context context;
	private final String adUnitId;
	private final String adFormat;
	private final Map<String, String> params;
	private final AdSpec adSpec;
	private final ExecutorService executor;
	/**
	 * Null until startSession runs, and null again after showAd, destroySession or clearSession.
	 */
	private MoPubAdWrapper session;
	/**
	 * While this is true, startSession builds no session.
	 */
	private boolean initFailed;
	private Activity activity;

	public MoPubSessionHolder(SdkEnvironment adContext, Context context, String adUnitId, String adFormat, Map<String, String> params, AdSpec adSpec, ExecutorService executor) {
		this.adContext = adContext;
		this.context = context;
		this.adUnitId = adUnitId;
		this.adFormat = adFormat;
		this.params = params;
		this.adSpec = adSpec;
		this.executor = executor;
	}

	/**
	 * Shows the session's ad. The session is dropped after this call, so the next startSession
	 * builds a new one.
	 */
	public synchronized void showAd(Activity activity) {
		if (session != null) {
			session.showAd(activity);
			session = null;
		}
	}

	public synchronized boolean isAdReady() {
		// Answers false when there is no session, and never throws.
		return session != null ? session.isAdAvailable() : false;
	}

	public MoPubAdWrapper getSession() {
		return this.session;
	}

	public synchronized void startSession() {
		log.debug("currentSession = " + session);
		log.debug("cantInit = "+initFailed);
		log.debug("activity = " + activity);
		// Repeated calls do nothing while a session is held.
		if (session == null && !initFailed) {
			session = new MoPubAdWrapper(adContext, adSpec, context, adUnitId, adFormat, params, executor);
			// The activity may be null if setActivity has not run or detachActivity cleared it.
			session.requestAd(activity);
		}
	}

	public synchronized void destroySession() {
		if (session != null) {
			session.destroy();
			session = null;
		}
	}

	/**
	 * Unlike destroySession, this forgets the session without calling destroy() on it.
	 */
	public synchronized void clearSession() {
		if (session != null) {
			session = null;
		}
	}

	public synchronized void setActivity(Activity activity) {
		// Stored even with no session, so a later startSession passes it on.
		this.activity = activity;
		// An existing session gets the new activity at once, through a new requestAd call.
		if (this.session != null) {
			this.session.requestAd(activity);
		}
	}

	public synchronized void detachActivity() {
		activity = null;
		if (session != null) {
			// requestAd ignores a null activity, so this only clears the stored one.
			session.requestAd((Activity) null);
		}
	}

	public synchronized boolean isLoadFailed() {
		// Answers false when there is no session, like isAdReady.
		return session != null ? session.isLoadFailed() : false;
	}

	/**
	 * Callbacks for a session becoming ready, its load result, its dismissal and its clicks.
	 */
	public static interface SessionListener {

		public void onReady();

		public void onResult(boolean success);

		public void adDismissed();

		public void adClicked();
	}
}
