/*
 * Implements NetworkLoads.Load through two volatile flags that ironSource's callbacks set, and
 * AdSession through a listener that receives closes and clicks. load posts listener registration,
 * init and the interstitial request to the main looper and returns at once, so isReady and
 * isFailed turn true only later. show does nothing unless ironSource reports an interstitial
 * ready.
 */
package welrenex;

import android.app.Activity;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * An ironSource interstitial. ironSource holds one interstitial at a time and shows it in its own
 * activity over the host's, so this session listens to it from load to close.
 */
public class IronSourceSession implements AdSession, NetworkLoads.Load {

	private static final Logger log = LoggerFactory.getLogger(IronSourceSession.class);

	private volatile NetworkAdListener listener;
	private volatile boolean ready;
	private volatile boolean failed;

	/**
	 * Starts ironSource with the app key and loads an interstitial, on the main thread.
	 */
	public void load(final Activity activity, final String appKey) {
		new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				IronSource.setInterstitialListener(new InterstitialListener() {
					@Override
					public void onInterstitialAdReady() {
						ready = true;
					}

					@Override
					public void onInterstitialAdLoadFailed(IronSourceError error) {
						log.debug("ironSource load failed " + error);
						failed = true;
					}

					@Override
					public void onInterstitialAdOpened() {
						log.debug("ironSource opened");
					}

					@Override
					public void onInterstitialAdClosed() {
						// The listener is read into a local once, so a concurrent setListener
						// can't change it between the check and the call. Closes and clicks that
						// arrive before setListener are dropped.
						NetworkAdListener current = listener;
						if (current != null) {
							current.adDismissed();
						}
					}

					@Override
					public void onInterstitialAdClicked() {
						NetworkAdListener current = listener;
						if (current != null) {
							current.adClicked();
						}
					}
				});
				// The listener is in place before init and loadInterstitial run, all on the main
				// thread and in this order, so no ready or failed callback arrives unheard.
				IronSource.init(activity, appKey);
				IronSource.loadInterstitial();
			}
		});
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public boolean isFailed() {
		return failed;
	}

	@Override
	public void setListener(NetworkAdListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (IronSource.isInterstitialReady()) {
			IronSource.showInterstitial();
		}
	}
}
