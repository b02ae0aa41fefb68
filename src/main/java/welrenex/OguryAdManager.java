/*
 * Drives one Ogury ad, either an interstitial or an opt-in rewarded video, chosen by
 * optinVideoEnabled. loadAd posts a LoadTask to the main looper, which creates the SDK object,
 * attaches InterstitialCallback or OptinVideoCallback and loads. Those callbacks write failed and
 * loaded back through the static accessors and forward display events to listener. Callers poll
 * isAdAvailable, then call showAd.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.optinvideo.PresageOptinVideo;

public class OguryAdManager {

  public static final Logger log = LoggerFactory.getLogger(OguryAdManager.class);

  public final Context context;

  public final String apiKey;
  public final String adUnitId;
  public final boolean optinVideoEnabled;

  /**
   * Once true, isAdAvailable reports false whatever the SDK objects say.
   */
  public boolean failed;

  public PresageInterstitial interstitial;
  public PresageOptinVideo optinVideo;
  public boolean loaded;

  /**
   * Starts as a no-op so the callbacks have a listener to call before setListener is used.
   */
  public NetworkAdListener listener = new NetworkAdListener() {
    @Override
    public void onVideoCompleted(boolean skipped) {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void adDismissed() {

    }

    @Override
    public void adClicked() {

    }
  };

  /**
   * apiKey is the app's Ogury API key, adUnitId the ad unit that LoadTask loads.
   */
  public OguryAdManager(Context context, String apiKey, String adUnitId, boolean optinVideoEnabled) {
    this.optinVideoEnabled = optinVideoEnabled;
    this.context = context;
    this.adUnitId = adUnitId;
    this.apiKey = apiKey;
  }

  public static boolean isOptinVideoEnabled(OguryAdManager manager) {
    return manager.optinVideoEnabled;
  }

  public static String getAdUnitId(OguryAdManager manager) {
    return manager.adUnitId;
  }

  public static PresageOptinVideo setOptinVideo(OguryAdManager manager, PresageOptinVideo optinVideo) {
    manager.optinVideo = optinVideo;
    return optinVideo;
  }

  public static Logger getLog() {
    return log;
  }

  public static boolean setFailed(OguryAdManager manager, boolean failed) {
    manager.failed = failed;
    return failed;
  }

  public static boolean setLoaded(OguryAdManager manager, boolean loaded) {
    manager.loaded = loaded;
    return loaded;
  }

  public static NetworkAdListener getListener(OguryAdManager manager) {
    return manager.listener;
  }

  public static PresageOptinVideo getOptinVideo(OguryAdManager manager) {
    return manager.optinVideo;
  }

  public static PresageInterstitial setInterstitial(OguryAdManager manager, PresageInterstitial interstitial) {
    manager.interstitial = interstitial;
    return interstitial;
  }

  public static PresageInterstitial getInterstitial(OguryAdManager manager) {
    return manager.interstitial;
  }

  public void loadAd(final Activity activity) {
    Handler handler = new MainThreadHandler(Looper.getMainLooper());
    // Loads only while neither SDK object exists; the check sees them only after the posted
    // LoadTask has run, since that task is where they are assigned.
    if (activity != null && interstitial == null && optinVideo == null) {
      handler.post(new LoadTask(this, activity));
    }

  }

  public void destroy() {
    reset();
  }

  public boolean isAdAvailable() {
    // Both the loaded flag from a callback and the SDK's own isLoaded must hold; for example
    // failed false, loaded true and interstitial.isLoaded() false gives false.
    if (failed) {
      return false;
    }
    if (interstitial != null && loaded) {
      return interstitial.isLoaded();
    }
    if (optinVideo != null && loaded) {
      return optinVideo.isLoaded();
    }
    return false;
  }


  public void setListener(NetworkAdListener listener) {
    this.listener = listener;
  }


  public void showAd(final Activity activity) {
    // The interstitial is checked first. isLoaded is read again on the main thread when the posted
    // task runs, so an ad that is not ready is not shown and nothing is reported.
    if (interstitial != null) {
      log.debug("Showing ogury");
      MainThreadHandler handler = new MainThreadHandler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (interstitial.isLoaded()) {
            interstitial.show();
          }
        }
      });
    } else if (optinVideo != null) {
      log.debug("Showing ogury video");
      MainThreadHandler handler = new MainThreadHandler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (optinVideo.isLoaded()) {
            optinVideo.show();
          }
        }
      });
    }
  }


  public final void reset() {

  }

  public boolean isFailed() {
    return failed;
  }

}
