/*
 * Runnable that reports the completion flag to the space's events listener. RewardedVideoForwarder
 * schedules it on the space's executor.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class RewardedVideoCompletedRunnable implements Runnable{
	public final RewardedVideoForwarder adListener;
	public final boolean skipped;

	public RewardedVideoCompletedRunnable(RewardedVideoForwarder adListener, boolean  skipped){
		this.adListener=adListener;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		// Reads the space through the forwarder's PresentAdRunnable when it runs, not when it is
		// built.
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(skipped);
	}
}
