/*
 * Runs on the space's executor, where MoPubForwarder posts it, and calls videoCompleted on the
 * space's listener, reached through the forwarder's presentAdRunnable.
 */
package welrenex;

/**
 * Passes onVideoCompleted's skipped flag unchanged to videoCompleted.
 */
public class MoPubVideoCompletedRunnable  implements Runnable{
	public final MoPubForwarder adListener;
	public final boolean skipped;

	public MoPubVideoCompletedRunnable(MoPubForwarder adListener, boolean  skipped){
		this.adListener=adListener;
		this.skipped=skipped;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(adListener.presentAdRunnable.space).videoCompleted(skipped);
	}
}
