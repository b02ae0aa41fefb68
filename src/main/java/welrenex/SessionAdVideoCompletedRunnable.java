/*
 * SessionAdForwarder queues this task on the space's executor for its first completion. adListener
 * is used only to reach the space, whose events listener is read at run time.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class SessionAdVideoCompletedRunnable implements Runnable{
	public final SessionAdForwarder adListener;
	public final boolean skipped;

	public SessionAdVideoCompletedRunnable(SessionAdForwarder adListener, boolean  skipped){
		this.adListener=adListener;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(skipped);
	}
}
