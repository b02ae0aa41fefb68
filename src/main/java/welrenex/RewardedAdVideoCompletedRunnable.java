/*
 * The executor task RewardedAdForwarder queues once per showing. It freezes the skipped value and
 * reads the events listener through adListener.presentAdRunnable.space when it runs.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class RewardedAdVideoCompletedRunnable implements Runnable{
	public final RewardedAdForwarder adListener;
	public final boolean skipped;

	public RewardedAdVideoCompletedRunnable(RewardedAdForwarder adListener, boolean  skipped){
		this.adListener=adListener;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(skipped);
	}
}
