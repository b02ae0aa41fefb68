/*
 * Queued on the space's executor by AdMobForwarder for the first completion only, holding that
 * call's skipped value.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class AdMobVideoCompletedRunnable  implements Runnable{
	public final AdMobForwarder forwarder;
	public final boolean skipped;

	public AdMobVideoCompletedRunnable(AdMobForwarder forwarder, boolean  skipped){
		this.forwarder=forwarder;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		// The listener is read from the space at run time, not when the task was built.
		InterstitialSpace.getEventsListener(forwarder.presentAdRunnable.space).videoCompleted(skipped);
	}
}
