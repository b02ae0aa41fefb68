package welrenex;

/**
 * Passes onVideoCompleted's watched flag unchanged to videoCompleted.
 */
public class ActivityAdVideoCompletedRunnable implements Runnable{
	public final ActivityAdForwarder adListener;
	public final boolean completed;

	public ActivityAdVideoCompletedRunnable(ActivityAdForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
