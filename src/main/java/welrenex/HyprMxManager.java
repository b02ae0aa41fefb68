/*
 * Owns at most one HyprMxAdapter at a time and forwards activity changes to it. loadAd creates the
 * adapter and requests at once if an activity is known; otherwise a later setActivity starts the
 * request. showAd hands the ad to the adapter and drops the reference, so the next loadAd builds a
 * new adapter that can request again.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class HyprMxManager {
  public final Context context;
  public Activity activity;
  public final String distributorId;
  public final String propertyId;
  public final String userId;
  public HyprMxAdapter hyprMx;
  public final Map<String, String> extras;
  public boolean disabled;
  public static final Logger log = LoggerFactory.getLogger(HyprMxManager.class);
  
  public HyprMxManager(Context context, String distributorId, String propertyId, String userId, Map<String, String> extras) {
    this.context = context;
    this.distributorId = distributorId;
    this.propertyId = propertyId;
    this.userId = userId;
    this.extras = extras;
  }

  /**
   * Dropping the adapter right after showing lets loadAd replace it; isFailed and
   * isOffersAvailable report false until a new load.
   */
  public void showAd(Activity activity) {
    if (hyprMx != null) {
      hyprMx.showAd(activity);
      hyprMx = null;
    }
  }
   
  public boolean isFailed() {
    if (hyprMx != null) {
      return hyprMx.isFailed();
    }
    return false;
  }
  
  public HyprMxAdapter getHyprMx() {
    return hyprMx;
  }

  public synchronized void loadAd() {
    // Does nothing while an adapter exists or disabled is true, so repeated calls don't stack
    // requests.
    if (hyprMx == null && !disabled) {
      hyprMx = new HyprMxAdapter(context, distributorId, propertyId, userId, extras);
      if (activity != null) {
        hyprMx.requestAd(activity);
      }
    }
  }

  public synchronized void release() {
    if (hyprMx != null) {
      hyprMx = null;
    }
  }


  public synchronized void setActivity(Activity activity) {
    this.activity = activity;
    if (hyprMx != null) {
      hyprMx.requestAd(activity);
    }
  }


  public synchronized void clearActivity() {
    this.activity = null;
    if (hyprMx != null) {
      // requestAd ignores a null activity, so this call posts no request.
      hyprMx.requestAd(null);
    }
  }


  public synchronized boolean isOffersAvailable() {
    if (hyprMx != null) {
      return hyprMx.isOffersAvailable();
    }
    return false;
  }
  
  public interface HyprMxListener {
    public void onResult(boolean skipped);
    public void adDismissed();
  }
}
