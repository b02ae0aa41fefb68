/*
 * FullscreenAdForwarder queues this executor task for the first completion. It goes from the
 * forwarder's presenter to the space and reads the events listener at run time.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class FullscreenVideoCompletedRunnable implements Runnable{
	public final FullscreenAdForwarder adListener;
	public final boolean skipped;

	public FullscreenVideoCompletedRunnable(FullscreenAdForwarder adListener, boolean  skipped){
		this.adListener=adListener;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(skipped);
	}
}
