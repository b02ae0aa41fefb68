package welrenex;

/**
 * Passes didSkip unchanged to videoCompleted. True comes from a cancelled offer.
 */
public class HyperMxVideoCompletedRunnable implements Runnable{
    public final HyperMxAdListener adListener;
    public final boolean completed;

    public HyperMxVideoCompletedRunnable(HyperMxAdListener adListener, boolean  completed){
        this.adListener=adListener;
        this.completed=completed;
    }

    @Override
    public void run() {
        InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
    }
}
