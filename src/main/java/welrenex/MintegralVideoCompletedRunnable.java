/*
 * Runs on the space's executor after MintegralForwarder's first completion. It delivers the
 * captured skipped value to the listener, read at that moment through the forwarder's
 * presentAdRunnable.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class MintegralVideoCompletedRunnable implements Runnable{
	public final MintegralForwarder forwarder;
	public final boolean skipped;

	public MintegralVideoCompletedRunnable(MintegralForwarder forwarder,
			boolean skipped) {
		this.forwarder = forwarder;
		this.skipped = skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(forwarder.presentAdRunnable.space).videoCompleted(skipped);
	}
}
