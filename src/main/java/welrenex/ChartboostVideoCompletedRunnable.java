package welrenex;

/**
 * Passes onVideoCompleted's wasSkipped flag unchanged to videoCompleted.
 */
public class ChartboostVideoCompletedRunnable implements Runnable{
	public final ChartboostForwarder adListener;
	public final boolean completed;

	public ChartboostVideoCompletedRunnable(ChartboostForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
