/*
 * SessionizerAdListener queues this task on the space's executor for its first completion only.
 * run reads the events listener through adListener's presentAdRunnable at that time.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class SessionizerVideoCompletedRunnable implements Runnable {

	public final SessionizerAdListener adListener;
	public final boolean skipped;

	public SessionizerVideoCompletedRunnable(SessionizerAdListener adListener, boolean  skipped){
		this.adListener=adListener;
		this.skipped=skipped;
	}
	
	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(skipped);
		
	}

}
