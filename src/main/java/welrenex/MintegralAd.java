/*
 * Wraps one Mintegral full-screen ad unit for the adapter. load and setActivity both call request,
 * which sends the request only once a load is wanted and an activity is known, and only once until
 * init resets the state. The request and show run as Runnables posted to the main looper, where
 * the MtgFullScreenHandler is built and used. SDK callbacks set the ready and failed flags read
 * through isReady and hasFailed, and forward show, click and close events to the current listener.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.mintegral.msdk.out.FullScreenListener;
import com.mintegral.msdk.out.MtgFullScreenHandler;

/**
 * The Mintegral full-screen ad of one ad unit: an interstitial or a video, rewarded or not. It
 * keeps the current activity and sends its one request to the SDK once a load is asked for and an
 * activity is known. The SDK is driven on the main looper; its callbacks set the flags that
 * MintegralAdapter polls and report the show to the listener.
 */
public class MintegralAd {

	public static final Logger log = LoggerFactory.getLogger(MintegralAd.class);
	public final Context context;
	/**
	 * MintegralAdapter starts the SDK with the app key and id; they are kept here with the unit.
	 */
	public final String appKey;
	public final String appId;
	public final String adUnitId;
	public final boolean video;
	/**
	 * Only a rewarded ad reports a video watched to its end as not skipped. Any other ad reports
	 * skipped, since no reward is due.
	 */
	public final boolean rewarded;
	public Activity activity;
	/**
	 * Set by load and cleared by init; together with requested and activity it decides whether
	 * request sends anything.
	 */
	public boolean loadWanted;
	public boolean requested;
	/**
	 * Made, loaded and shown on the main looper only.
	 */
	public MtgFullScreenHandler handler;
	/**
	 * Written by SDK callbacks on the main looper and read through isReady and hasFailed from any
	 * thread, hence volatile.
	 */
	public volatile boolean ready;
	public volatile boolean failed;
	/**
	 * The default listener does nothing. setListener can still replace it with null, which is why
	 * each callback checks for null.
	 */
	public volatile NetworkAdListener listener = new NetworkAdListener() {
		@Override
		public void onVideoStarted() {
		}

		@Override
		public void onVideoCompleted(boolean skipped) {
		}

		@Override
		public void adClicked() {
		}

		@Override
		public void adDismissed() {
		}
	};

	public MintegralAd(Context context, String appKey, String appId, String adUnitId, boolean video, boolean rewarded) {
		this.context = context;
		this.appKey = appKey;
		this.appId = appId;
		this.adUnitId = adUnitId;
		this.video = video;
		this.rewarded = rewarded;
	}

	/**
	 * Drops an earlier request and its outcome, so that the next load sends a new one.
	 */
	public synchronized void init() {
		// The handler and activity are kept; only the request state and its outcome are reset.
		loadWanted = false;
		requested = false;
		ready = false;
		failed = false;
	}

	/**
	 * Asks for the ad. The request goes to the SDK now if an activity is known, otherwise when
	 * setActivity gives one.
	 */
	public synchronized void load() {
		// Example: load with no activity only sets this flag, and a later setActivity(a) then
		// sends the request; a second load before init does nothing, since requested is already
		// true.
		loadWanted = true;
		request();
	}

	public synchronized void setActivity(Activity activity) {
		this.activity = activity;
		request();
	}

	/**
	 * Only forgets the activity; a request already sent goes on.
	 */
	public synchronized void clearActivity() {
		this.activity = null;
	}

	public boolean hasFailed() {
		return failed;
	}

	public boolean isReady() {
		return ready;
	}

	public void setListener(NetworkAdListener listener) {
		this.listener = listener;
	}

	/**
	 * The SDK shows the ad over the activity that it was requested with. Does nothing if no
	 * request has been sent; a shown ad is no longer ready.
	 */
	public void show(final Activity showActivity) {
		log.debug("show in " + showActivity);
		// Posting keeps every use of the handler on the main looper, where request built it;
		// showActivity is only logged.
		new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Null until the posted request has run, so a show handled before then is dropped.
				if (handler != null) {
					ready = false;
					handler.show();
				}
			}
		});
	}

	/**
	 * Sends the request once, when a load is wanted and an activity is known.
	 */
	private void request() {
		if (!loadWanted || requested || activity == null) {
			return;
		}
		// Set before posting while the caller holds the lock, so a concurrent load or setActivity
		// cannot post a second request.
		requested = true;
		// Captured now because clearActivity or setActivity may change the field before the
		// Runnable runs.
		final Activity requestActivity = activity;
		log.debug("requesting " + (video ? "video" : "interstitial") + (rewarded ? ", rewarded," : "") + " for unit " + adUnitId);
		new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler = new MtgFullScreenHandler(requestActivity, adUnitId);
				handler.setFullScreenListener(new FullScreenListener() {
					@Override
					public void onLoadSuccess() {
						ready = true;
					}

					@Override
					public void onLoadFail(String message) {
						log.debug("load failed: " + message);
						failed = true;
					}

					@Override
					public void onAdShow() {
						// Read once into a local so a concurrent setListener(null) cannot empty it
						// between the check and the call.
						NetworkAdListener temp = listener;
						if (temp != null) {
							temp.onVideoStarted();
						}
					}

					@Override
					public void onAdClick() {
						NetworkAdListener temp = listener;
						if (temp != null) {
							temp.adClicked();
						}
					}

					@Override
					public void onAdClose(boolean watched) {
						NetworkAdListener temp = listener;
						if (temp != null) {
							// Example: rewarded and watched gives skipped false; rewarded but not
							// watched, or any unrewarded ad, gives skipped true.
							temp.onVideoCompleted(!(rewarded && watched));
							temp.adDismissed();
						}
					}
				});
				handler.load();
			}
		});
	}
}
