package welrenex;

/**
 * Passes onVideoCompleted's watched flag unchanged to videoCompleted.
 */
public class FullscreenVideoCompletedRunnable implements Runnable{
	public final FullscreenAdForwarder adListener;
	public final boolean completed;

	public FullscreenVideoCompletedRunnable(FullscreenAdForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
