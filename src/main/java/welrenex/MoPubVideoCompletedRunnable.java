package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class MoPubVideoCompletedRunnable  implements Runnable{
	public final MoPubForwarder adListener;
	public final boolean completed;

	public MoPubVideoCompletedRunnable(MoPubForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
