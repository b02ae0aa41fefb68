package welrenex;

/**
 * The field is named completed but holds the skipped flag given to onVideoCompleted, unchanged.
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
