/*
 * FinishingSessionAdForwarder builds this task for its first completion only, and it runs on the
 * space's executor. adListener is kept only to reach the space and its events listener.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class FinishingSessionAdVideoCompletedRunnable implements Runnable{
	public final FinishingSessionAdForwarder adListener;
	public final boolean skipped;

	public FinishingSessionAdVideoCompletedRunnable(FinishingSessionAdForwarder adListener, boolean  skipped){
		this.adListener=adListener;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(skipped);
	}
}
