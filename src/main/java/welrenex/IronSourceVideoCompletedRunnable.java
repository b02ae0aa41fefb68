package welrenex;

/**
 * Passes onVideoCompleted's watched flag unchanged to videoCompleted.
 */
public class IronSourceVideoCompletedRunnable implements Runnable {
	public final IronSourceForwarder adListener;
	public final boolean completed;

	public IronSourceVideoCompletedRunnable(IronSourceForwarder adListener, boolean completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
