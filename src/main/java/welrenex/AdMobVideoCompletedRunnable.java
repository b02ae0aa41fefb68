package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class AdMobVideoCompletedRunnable  implements Runnable{
	public final AdMobForwarder adListener;
	public final boolean completed;

	public AdMobVideoCompletedRunnable(AdMobForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
