package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class MintegralVideoCompletedRunnable implements Runnable{
	public final MintegralForwarder adListener;
	public final boolean completed;

	public MintegralVideoCompletedRunnable(MintegralForwarder adListener,
			boolean completed) {
		this.adListener = adListener;
		this.completed = completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
