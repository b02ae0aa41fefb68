/*
 * TapjoyForwarder builds this task for its first completion, and it runs on the space's executor,
 * where the events listener is looked up through the forwarder.
 */
package welrenex;

/**
 * Passes the skipped value from onVideoCompleted to videoCompleted unchanged.
 */
public class TapjoyVideoCompletedRunnable implements Runnable{
	public final TapjoyForwarder forwarder;
	public final boolean skipped;

	public TapjoyVideoCompletedRunnable(TapjoyForwarder forwarder, boolean  skipped){
		this.forwarder=forwarder;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(forwarder.presentAdRunnable.space).videoCompleted(skipped);
	}
}
