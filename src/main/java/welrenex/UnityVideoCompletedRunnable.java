package welrenex;

/**
 * Passes onVideoCompleted's watched flag unchanged to videoCompleted.
 */
public class UnityVideoCompletedRunnable implements Runnable{
	public final UnityForwarder adListener;
	public final boolean completed;

	public UnityVideoCompletedRunnable(UnityForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
