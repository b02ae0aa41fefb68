package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class OguryVideoCompletedRunnable implements Runnable{
	public final OguryForwarder adListener;
	public final boolean completed;

	public OguryVideoCompletedRunnable(OguryForwarder adListener, boolean completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
