/*
 * IronSourceForwarder queues this task on the space's executor for the first completion only. run
 * reaches the space through the forwarder's presenter and reads its events listener at that point.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class IronSourceVideoCompletedRunnable implements Runnable {
	public final IronSourceForwarder forwarder;
	public final boolean skipped;

	public IronSourceVideoCompletedRunnable(IronSourceForwarder forwarder, boolean skipped){
		this.forwarder=forwarder;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(forwarder.presentAdRunnable.space).videoCompleted(skipped);
	}
}
