/*
 * Relays a SmaatoAd's callbacks, coming from its SmaatoAdapter, for one presentation to the
 * space's events listener; PresentAdRunnable attaches it before show. Each callback queues a task
 * on the space's executor, and the task fetches the events listener only when it runs. Clicks pass
 * every time; start, completion and dismissal pass once per instance.
 */
package welrenex;

public class SmaatoForwarder implements NetworkAdListener {
	
	public final PresentAdRunnable presentAdRunnable;

	public boolean videoCompletedFired;
	public boolean videoStartedFired;
	/**
	 * Each flag turns true on its first event and stays true, so a new showing needs a new
	 * forwarder.
	 */
	public boolean dismissedFired;

	public SmaatoForwarder(PresentAdRunnable presentAdRunnable) {
		this.presentAdRunnable=presentAdRunnable;
		this.videoCompletedFired=false;
	}
	
	@Override
	public void adClicked() {
		InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new Runnable() {
			@Override
			public void run() {
				InterstitialSpace.getEventsListener(presentAdRunnable.space).adClicked();
			}
		});
		
	}

	@Override
	public void onVideoCompleted(boolean skipped) {
		// Only the first completion is forwarded. A later call with a different skipped value is
		// dropped.
		if(videoCompletedFired){
			return;
		}else{
			videoCompletedFired=true;
		}
		InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new SmaatoVideoCompletedRunnable(this, skipped));
	}

	@Override
	public void onVideoStarted() {
		if(videoStartedFired){
			return;
		}else{
			videoStartedFired=true;
		}
		InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new Runnable() {
			@Override
			public void run() {
				InterstitialSpace.getEventsListener(presentAdRunnable.space).videoStarted();
			}
		});
		
	}

	@Override
	public void adDismissed() {
		if(dismissedFired){
			return;
		}else{
			dismissedFired=true;
		}
		InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new Runnable() {
			@Override
			public void run() {
				InterstitialSpace.getEventsListener(presentAdRunnable.space).adDismissed();
			}
		});
	}
	
}
