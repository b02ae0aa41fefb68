/*
 * Wraps the Chartboost SDK to cache and show one interstitial or rewarded video at a named
 * location, and reports playback events to a NetworkAdListener. load must run first: it settles
 * the location, starts caching and installs a delegate that turns SDK callbacks into listener
 * calls and sets the failure flag. isReady asks the SDK whether that location has cached content.
 * show reinstalls this instance's delegate before displaying, because the SDK holds one global
 * delegate. Until setListener is called, a no-op listener absorbs the events.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.Map;

public class ChartboostAd {
  private static final Logger log = LoggerFactory.getLogger(ChartboostAd.class);

  private final Map<String, String> options;
  private final String appId;
  private final String appSignature;
  /**
   * Comes from the CHARTBOOST_NAMED_LOCATION option and may be null until load replaces it with
   * Default.
   */
  private String chartboostLocation;
  private final boolean rewarded;
  private final Context context;
  /**
   * Set by either load-failure callback and never cleared, so once true, isFailed stays true for
   * this instance.
   */
  private boolean failed;

  private boolean loaded;
  /** This ad's delegate, which show installs again over that of any ad loaded since. */
  private ChartboostDelegate delegate;
  /**
   * Starts as a no-op so callbacks that arrive before setListener have a target. setListener can
   * also set it to null, which is why each delegate callback checks for null.
   */
  private NetworkAdListener listener = new NetworkAdListener() {
    @Override public void onVideoCompleted(final boolean skipped) {}

    @Override public void onVideoStarted() {}

    @Override public void adDismissed() {}

    @Override public void adClicked() {}
  };

  public ChartboostAd(final Context context, final String appId,
      final String appSignature, final boolean rewarded, final Map<String, String> options) {
    this.rewarded = rewarded;
    this.options = options;
    this.appSignature = appSignature;
    this.context = context;
    // options must be non-null, since get is called on it here.
    this.chartboostLocation = options.get("CHARTBOOST_NAMED_LOCATION");

    this.appId = appId;
  }

  /**
   * Does nothing unless activity, appId and appSignature are all non-null. isReady and show use
   * chartboostLocation as is, so they depend on load having filled it in.
   */
  public void load(final Activity activity) {
    if (activity != null && appId != null && appSignature != null) {
      log.info("loading ad");

      // The fallback happens only after the null checks pass, so if load returns early the
      // location stays as the option gave it.
      if (chartboostLocation == null) {
        chartboostLocation = "Default";
      }

      // The same flag and location later choose the readiness check in isReady and the display
      // call in show, so all three act on the same cached ad.
      if (rewarded) {
        Chartboost.cacheRewardedVideo(chartboostLocation);
      } else {
        Chartboost.cacheInterstitial(chartboostLocation);
      }

      // Installed through a static call, so the delegate is shared by every instance rather than
      // scoped to this ad, until show installs this one again.
      Chartboost.setDelegate(delegate = new ChartboostDelegate() {

        // onVideoCompleted(true) marks a close as skipped. Only didCompleteRewardedVideo reports
        // false.
        @Override public void didCloseInterstitial(String location) {
          super.didCloseInterstitial(location);
          log.info("chartboost didCloseInterstitial " + location);
          if (listener != null) {
            listener.onVideoCompleted(true);
            listener.adDismissed();
          }
        }

        // An interstitial dismissal is reported like a close: a skipped completion, then
        // dismissal.
        public void didDismissInterstitial(String location) {
          super.didCloseInterstitial(location);
          log.info("chartboost didDismissInterstitial " + location);
          if (listener != null) {
            listener.onVideoCompleted(true);
            listener.adDismissed();
          }
        };

        @Override public void didClickInterstitial(String location) {
          super.didClickInterstitial(location);
          log.info("chartboost didClickInterstitial " + location);
          if (listener != null) {
            listener.adClicked();
          }
        }



        @Override public void didDismissRewardedVideo(String location) {
          super.didDismissRewardedVideo(location);
          log.info("chartboost didDismissRewardedVideo " + location);

          if (listener != null) {
            listener.onVideoCompleted(true);
            listener.adDismissed();
          }
        }

        @Override public void didCloseRewardedVideo(String location) {
          super.didCloseRewardedVideo(location);
          log.info("chartboost didCloseRewardedVideo " + location);

          if (listener != null) {
            listener.onVideoCompleted(true);
            listener.adDismissed();
          }
        }

        @Override public void didClickRewardedVideo(String location) {
          super.didClickRewardedVideo(location);
          log.info("chartboost didClickRewardedVideo " + location);
          if (listener != null) {
            listener.adClicked();
          }
        }

        // This is the only callback that reports onVideoCompleted(false), meaning the rewarded
        // video played through, and it is followed by dismissal.
        @Override public void didCompleteRewardedVideo(String location, int reward) {
          super.didCompleteRewardedVideo(location, reward);
          log.info("chartboost didCompleteRewardedVideo " + location);

          if (listener != null) {
            listener.onVideoCompleted(false);
            listener.adDismissed();
          }
        }

        // Only rewarded display is forwarded as onVideoStarted, because no interstitial display
        // callback is overridden here.
        @Override public void didDisplayRewardedVideo(String location) {
          super.didDisplayRewardedVideo(location);
          log.info("chartboost didDisplayRewardedVideo " + location);
          if (listener != null) {
            listener.onVideoStarted();
          }
        }

        @Override public void didCacheRewardedVideo(String location) {
          super.didCacheRewardedVideo(location);
          log.info("chartboost didCacheRewardedVideo " + location);
          log.info("cached rewarded");
          loaded = true;
        }

        @Override public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
          super.didFailToLoadRewardedVideo(location, error);
          log.info("chartboost didFailToLoadRewardedVideo " + location);
          log.info("failed rewarded " + error.name());
          failed = true;

          log.info("cached interstitial");
          loaded = true;
        }

        @Override public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
          super.didFailToLoadInterstitial(location, error);
          log.info("chartboost didFailToLoadInterstitial " + location);
          log.info("didFailToLoadInterstitial " + error.name());
          failed = true;
        }
      });


    }
  }

  /**
   * Asks the SDK's cache for this location instead of reading a local flag, so the result can
   * change without any callback to this instance.
   */
  public boolean isReady() {

    if (rewarded) {
      return Chartboost.hasRewardedVideo(chartboostLocation);
    } else {
      return Chartboost.hasInterstitial(chartboostLocation);
    }
  }

  /**
   * Reflects only failures delivered while this instance's delegate was the installed one.
   */
  public boolean isFailed() {
    return failed;
  }

  public void setListener(NetworkAdListener listener) {
    this.listener = listener;
  }

  public void show(Activity activity) {
    // Reinstalling the delegate saved by load sends this show's callbacks to this instance's
    // listener, even if another ad's load replaced the global delegate in the meantime.
    Chartboost.setDelegate(delegate);
    if (rewarded) {
      Chartboost.showRewardedVideo(chartboostLocation);
    } else {
      Chartboost.showInterstitial(chartboostLocation);
    }
  }
}
