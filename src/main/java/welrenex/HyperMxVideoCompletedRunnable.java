/*
 * Carries the didSkip value from HyperMxAdListener's first onResult to videoCompleted, running on
 * the space's executor.
 */
package welrenex;

public class HyperMxVideoCompletedRunnable implements Runnable{
    public final HyperMxAdListener listener;
    public final boolean skipped;

    public HyperMxVideoCompletedRunnable(HyperMxAdListener listener, boolean  skipped){
        this.listener=listener;
        this.skipped=skipped;
    }

    @Override
    public void run() {
        InterstitialSpace.getEventsListener(listener.presentAdRunnable.space).videoCompleted(skipped);
    }
}
