package welrenex;

/**
 * Passes onVideoCompleted's watched flag unchanged to videoCompleted.
 */
public class RewardedAdVideoCompletedRunnable implements Runnable{
	public final RewardedAdForwarder adListener;
	public final boolean completed;

	public RewardedAdVideoCompletedRunnable(RewardedAdForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
