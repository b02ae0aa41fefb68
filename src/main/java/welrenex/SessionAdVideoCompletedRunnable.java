package welrenex;

/**
 * Passes onResult's flag unchanged to videoCompleted.
 */
public class SessionAdVideoCompletedRunnable implements Runnable{
	public final SessionAdForwarder adListener;
	public final boolean completed;

	public SessionAdVideoCompletedRunnable(SessionAdForwarder adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
	}
}
