/*
 * Runs on the space's executor after SmaatoForwarder's first completion. It reads the listener at
 * run time through the forwarder's presentAdRunnable.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class SmaatoVideoCompletedRunnable implements Runnable{
	public final SmaatoForwarder forwarder;
	public final boolean skipped;

	public SmaatoVideoCompletedRunnable(SmaatoForwarder forwarder, boolean  skipped){
		this.forwarder=forwarder;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(forwarder.presentAdRunnable.space).videoCompleted(skipped);
	}
}
