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
public class AdSessionHolder2 {

	private static final Logger log = LoggerFactory.getLogger(AdSessionHolder2.class);

	private final AdContext3 config;
	private final Context context;
	private final String adUnitId;
	private final String adFormat;
	private final Map<String, String> params;
	private final AdSpec adSpec;
	private final ExecutorService executor;
	private MoPubAdWrapper session;
	private boolean initFailed;
	private Activity activity;

	public AdSessionHolder2(AdContext3 config, Context context, String adUnitId, String adFormat, Map<String, String> params, AdSpec adSpec, ExecutorService executor) {
		this.config = config;
		this.context = context;
		this.adUnitId = adUnitId;
		this.adFormat = adFormat;
		this.params = params;
		this.adSpec = adSpec;
		this.executor = executor;
	}

	/**
	 * The session is dropped after this call, so the next startSession builds a new one.
	 */
	public void pauseSession(Activity activity) {
		if (session != null) {
			session.b(activity);
			session = null;
		}
	}

	public boolean isAdReady() {
		boolean isReady = session != null ? session.b() : false;
		return isReady;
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
			session = new MoPubAdWrapper(config, adSpec, context, adUnitId, adFormat, params, executor);
			// The activity may be null if resumeSession has not run or detachActivity cleared it.
			session.a(activity);
		}
	}

	public synchronized void destroySession() {
		if (session != null) {
			session.c();
			session = null;
		}
	}

	/**
	 * Unlike destroySession, this forgets the session without calling c() on it.
	 */
	public synchronized void clearSession() {
		if (session != null) {
			session = null;
		}
	}

	public synchronized void resumeSession(Activity activity) {
		// Stored even with no session, so a later startSession passes it on.
		this.activity = activity;
		if (this.session != null) {
			this.session.a(activity);
		}
	}

	public synchronized void detachActivity() {
		activity = null;
		if (session != null) {
			// The cast selects the Activity overload of a.
			session.a((Activity) null);
		}
	}

	public synchronized boolean isAdShowing() {
		boolean isAdShowing = session != null ? session.d() : false;
		return isAdShowing;
	}

	public static interface SessionListener {

		public void onReady();

		public void onResult(boolean success);

		public void adDismissed();

		public void adClicked();
	}
}
