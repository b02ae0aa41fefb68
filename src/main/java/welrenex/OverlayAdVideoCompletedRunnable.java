package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class OverlayAdVideoCompletedRunnable  implements Runnable{
	public final OverlayAdForwarder adListener;
	public final boolean completed;

	public OverlayAdVideoCompletedRunnable(OverlayAdForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
