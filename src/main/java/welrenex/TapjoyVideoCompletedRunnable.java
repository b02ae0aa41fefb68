package welrenex;

/**
 * Passes the skipped value from onVideoCompleted to videoCompleted unchanged.
 */
public class TapjoyVideoCompletedRunnable implements Runnable{
	public final TapjoyForwarder adListener;
	public final boolean completed;

	public TapjoyVideoCompletedRunnable(TapjoyForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
