/*
 * Wraps one HyprMX rewarded-offer request and its presentation. requestAd posts a RequestTask to
 * the main looper. That task builds an OffersListener and calls back into prepareAd through the
 * static requestOffers, and the listener later sets failed or offersAvailable on this adapter.
 * showAd plays the presentation only once offersAvailable is true. The requested flag is set once
 * and never cleared here, so each instance issues at most one request and a new instance is needed
 * to request again.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXPresentation;
import com.hyprmx.android.sdk.HyprMXReward;
import com.hyprmx.android.sdk.utility.OnOffersAvailableResponseListener;

import java.util.Map;

public class HyprMxAdapter {
  public final Map<String, String> extras;
  public final Context context;
  public HyprMXPresentation presentation;
  /**
   * Set only by OffersListener on a successful offers response, and gates showAd.
   */
  public boolean offersAvailable;
  /**
   * Set by OffersListener on an error or a no-offers response; both flags stay false while a
   * request is pending.
   */
  public boolean failed;
  /**
   * Starts as a no-op listener so the field has a value before setListener replaces it.
   */
  public HyprMxManager.HyprMxListener listener = new HyprMxManager.HyprMxListener() {
    @Override
    public void onResult(boolean skipped) {
      
    }
  
    @Override
    public void adDismissed() {
      
    }
  };
  /**
   * Guards requestAd so repeated calls, such as those from HyprMxManager.setActivity, post only
   * one RequestTask.
   */
  public boolean requested;
  public static final Logger log = LoggerFactory.getLogger(HyprMxAdapter.class);
  public final String distributorId;
  public final String propertyId;
  public final String userId;
  
  public HyprMxAdapter(Context context, String distributorId, String propertyId, String userId, Map<String, String> extras) {
    this.extras = extras;
    this.context = context;
    this.distributorId = distributorId;
    this.propertyId = propertyId;
    this.userId = userId;
  }

  public static Logger getLog() {
    return log;
  }

  /**
   * These static accessors let OffersListener and RequestTask reach the adapter's state; each
   * setter returns the value it stores.
   */
  public static boolean setFailed(HyprMxAdapter adapter, boolean failed) {
    adapter.failed = failed;
    return failed;
  }

  public static boolean setOffersAvailable(HyprMxAdapter adapter, boolean offersAvailable) {
    adapter.offersAvailable = offersAvailable;
    return offersAvailable;
  }

  public static String getDistributorId(HyprMxAdapter adapter) {
    return adapter.distributorId;
  }

  public static String getPropertyId(HyprMxAdapter adapter) {
    return adapter.propertyId;
  }

  public static String getUserId(HyprMxAdapter adapter) {
    return adapter.userId;
  }

  public static Map<String, String> getExtras(HyprMxAdapter adapter) {
    return adapter.extras;
  }

  public static void requestOffers(HyprMxAdapter adapter, Activity activity, String distributorId, String propertyId,
      String userId, OnOffersAvailableResponseListener listener, Map<String, String> extras) {
    adapter.prepareAd(activity, distributorId, propertyId, userId, listener, extras);
  }

  public static HyprMXPresentation getPresentation(HyprMxAdapter adapter) {
    return adapter.presentation;
  }
  
  /**
   * Needs a non-null activity, distributorId and propertyId; userId is not checked. The request
   * is posted to the main looper.
   */
  public void requestAd(Activity activity) {
    Handler handler = new MainThreadHandler(Looper.getMainLooper());
    // A null activity or id returns without setting requested, so a later call with valid values
    // can still post.
    if (activity != null && distributorId != null && propertyId != null && !requested) {
      requested = true;
      handler.post(new RequestTask(this, activity));
    }
  }
  
  public boolean isOffersAvailable() {
    return offersAvailable;
  }
  
  public boolean isFailed() {
    return failed;
  }
  
  public void setListener(HyprMxManager.HyprMxListener listener) {
    this.listener = listener;
  }
  
  public void showAd(final Activity activity) {
    log.debug("hyperMX ShowAd() Called");
    // When offers are not yet available the call does nothing and reports nothing back.
    if (offersAvailable) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          log.debug("hyperMX.showAd() internal called with adLoaded");
          // In the RequestTask flow, prepareAd creates presentation before the listener that sets
          // offersAvailable is handed to it.
          presentation.show(activity);
        }
      });
    }
  }
  
  public final void prepareAd(Activity activity, String distributorId, String propertyId, String userId,
      OnOffersAvailableResponseListener listener, Map<String, String> extras) {
    
    // Initialises the HyprMX helper singleton with the ids before the no-argument getInstance()
    // below is used.
    HyprMXHelper.getInstance(activity, distributorId, propertyId, userId);
    String rewardsString = extras.get("rewards");
    // Rewards are configured when the rewards extra is absent or equals true, ignoring case and
    // surrounding spaces; any other value, such as false, leaves rewards unset.
    if (rewardsString == null || "true".equalsIgnoreCase(rewardsString.trim())) {
      String rewardValueString = extras.get("rewardValue");
      String rewardIdString = extras.get("rewardID");
      String rewardTitle = extras.get("rewardTitle");
      if (rewardTitle == null) {
        rewardTitle = "jordan's magic tokens";
      }
      // Defaults are kept when rewardValue or rewardID is missing or cannot be parsed, with the
      // error logged; for example rewardID "abc" leaves rewardId at 0.
      float rewardValue = 0.005f;
      int rewardId = 0;
      if (rewardValueString != null) {
        try {
          rewardValue = Float.parseFloat(rewardValueString);
        } catch (Exception ex) {
          log.info("ERROR", ex);
        }
      }
      if (rewardIdString != null) {
        try {
          rewardId = Integer.parseInt(rewardIdString);
        } catch (Exception ex) {
          log.info("ERROR", ex);
        }
      }
      float amount = rewardValue;
      if (rewardValueString != null) {
        try {
          amount = Float.parseFloat(rewardValueString);
        } catch (Exception ex) {
          log.info("ERROR", ex);
          //Chances are since we couldnt parse to float once, we wont be able to again, so just use original
        }
      }
      HyprMXReward[] rewards = new HyprMXReward[1];
      // Only one reward entry is built, and its amount equals rewardValue.
      rewards[0] = new HyprMXReward(rewardId, amount, 100000, rewardTitle);
      HyprMXHelper.getInstance().setRewards(rewards);
    }

    // The presentation is created once and reused, then prepared with the caller's listener, which
    // receives the offer result.
    if (presentation == null) {
      presentation = new HyprMXPresentation();
    }
    presentation.prepare(listener);
  }
}
