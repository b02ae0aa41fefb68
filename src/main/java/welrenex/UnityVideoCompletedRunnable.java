/*
 * UnityForwarder queues this task on the space's executor for the first completion. The listener
 * is read through the forwarder's presentAdRunnable only when the task runs.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class UnityVideoCompletedRunnable implements Runnable{
	public final UnityForwarder forwarder;
	public final boolean skipped;

	public UnityVideoCompletedRunnable(UnityForwarder forwarder, boolean  skipped){
		this.forwarder=forwarder;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(forwarder.presentAdRunnable.space).videoCompleted(skipped);
	}
}
