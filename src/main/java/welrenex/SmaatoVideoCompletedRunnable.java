package welrenex;

/**
 * Passes onVideoCompleted's watched flag unchanged to videoCompleted.
 */
public class SmaatoVideoCompletedRunnable implements Runnable{
	public final SmaatoForwarder adListener;
	public final boolean completed;

	public SmaatoVideoCompletedRunnable(SmaatoForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
