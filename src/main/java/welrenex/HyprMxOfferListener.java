/*
 * Turns HyprMXHelper offer outcomes into calls on a HyprMxManager.HyprMxListener. A completed
 * offer reports a result with skipped false and a cancelled one with skipped true; both then
 * report dismissal. No-content and opt-out callbacks do nothing.
 */
package welrenex;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.api.data.Offer;

public class HyprMxOfferListener implements HyprMXHelper.HyprMXListener {

    public final PresentAdRunnable presentAdRunnable;
    public final HyprMxManager.HyprMxListener listener;

    public HyprMxOfferListener(PresentAdRunnable presentAdRunnable, HyprMxManager.HyprMxListener listener){
        this.presentAdRunnable=presentAdRunnable;
        this.listener=listener;
    }

    @Override
    public void onOfferCompleted(Offer offer) {
        InterstitialSpace.getLog().debug("HYPERMX onoffercompleted");
        // The result is reported before dismissal, so the completion task is queued ahead of the
        // dismissal task. A null listener leaves only the log line.
        if(listener!=null){
            //everything ok
            listener.onResult(false);
            listener.adDismissed();
        }
    }

    @Override
    public void onOfferCancelled(Offer offer) {
        InterstitialSpace.getLog().debug("HYPERMX onOfferCancelled");
        if(listener!=null){
            //skipped
            listener.onResult(true);
            listener.adDismissed();
        }
    }

    @Override
    public void onNoContentAvailable() {

    }

    @Override
    public void onUserOptedOut() {

    }
}
