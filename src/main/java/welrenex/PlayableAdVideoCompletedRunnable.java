package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class PlayableAdVideoCompletedRunnable implements Runnable{
	public final PlayableAdForwarder adListener;
	public final boolean completed;

	public PlayableAdVideoCompletedRunnable(PlayableAdForwarder adListener, boolean completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
