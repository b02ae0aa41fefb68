package welrenex;

/**
 * The field is named completed but holds the skipped flag given to onVideoCompleted, unchanged.
 */
public class RewardedVideoCompletedRunnable implements Runnable{
	public final RewardedVideoForwarder adListener;
	public final boolean completed;

	public RewardedVideoCompletedRunnable(RewardedVideoForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
