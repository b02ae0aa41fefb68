/*
 * Runnable that HyprMxAdapter.requestAd posts to the main looper; it starts the offer request with
 * the adapter's own ids and extras and an OffersListener tied back to that adapter.
 */
package welrenex;

import android.app.Activity;

public class RequestTask implements Runnable {

  public final HyprMxAdapter owner;
  public final Activity activity;
  
  public RequestTask(HyprMxAdapter owner, Activity activity) {
    this.owner = owner;
    this.activity = activity;
  }
  
  @Override
  public void run() {
    HyprMxAdapter.getLog().debug("starting hypermx request");
    OffersListener listener = new OffersListener(this);
    HyprMxAdapter.requestOffers(owner, activity, HyprMxAdapter.getDistributorId(owner), HyprMxAdapter.getPropertyId(owner),
        HyprMxAdapter.getUserId(owner), listener, HyprMxAdapter.getExtras(owner));
  }
}
