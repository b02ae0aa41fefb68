package welrenex;

/**
 * Passes onResult's flag unchanged to videoCompleted.
 */
public class FinishingSessionAdVideoCompletedRunnable implements Runnable{
	public final FinishingSessionAdForwarder adListener;
	public final boolean completed;

	public FinishingSessionAdVideoCompletedRunnable(FinishingSessionAdForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
