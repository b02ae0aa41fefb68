/*
 * Runs on the space's executor to hand videoCompleted the skipped value captured by
 * ChartboostForwarder's first completion.
 */
package welrenex;

public class ChartboostVideoCompletedRunnable implements Runnable{
	public final ChartboostForwarder forwarder;
	public final boolean skipped;

	public ChartboostVideoCompletedRunnable(ChartboostForwarder forwarder, boolean  skipped){
		this.forwarder=forwarder;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(forwarder.presentAdRunnable.space).videoCompleted(skipped);
	}
}
