package welrenex;

/**
 * Passes onVideoCompleted's result flag unchanged to videoCompleted.
 */
public class SessionizerVideoCompletedRunnable implements Runnable {

	public final SessionizerAdListener adListener;
	public final boolean completed;

	public SessionizerVideoCompletedRunnable(SessionizerAdListener adListener, boolean  completed){
		this.adListener=adListener;
		this.completed=completed;
	}
	
	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(completed);
		
	}

}
