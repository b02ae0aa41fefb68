/*
 * Relays the network-ad session events of one presentation to the InterstitialSpace's events
 * listener. Each relay is posted to the space's executor, so the listener runs on that executor
 * rather than on the network's thread. Three boolean flags make completion, start and dismissal
 * one-shot for the forwarder's lifetime, since the shown code never resets them. Clicks have no
 * flag.
 */
package welrenex;

/**
 * Forwards rewarded-ad session events to the space's events listener on the executor. Completion,
 * start and dismissal are passed on once each. Every click is passed on.
 */
public class RewardedVideoForwarder implements NetworkAdListener{

	public final PresentAdRunnable presentAdRunnable;
	
	/**
	 * These flags are set on the calling thread before the task is posted, so a repeat call is
	 * dropped even if the first task has not run yet.
	 */
	public boolean videoCompletedFired;
	public boolean videoStartedFired;
	public boolean dismissedFired;

	public RewardedVideoForwarder(PresentAdRunnable presentAdRunnable) {
		this.presentAdRunnable=presentAdRunnable;
		this.videoCompletedFired=false;
	}
	
	@Override
	public void adClicked() {
		// Clicks are not de-duplicated. Three click calls post three adClicked tasks.
		InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new Runnable() {
			@Override
			public void run() {
				InterstitialSpace.getEventsListener(presentAdRunnable.space).adClicked();
			}
		});

	}

	@Override
	public void onVideoCompleted(boolean skipped) {
		// Only the first completion counts. Later calls are ignored even if they carry a different
		// skipped value.
		if(videoCompletedFired){
			return;
		}else{
			videoCompletedFired=true;
		}
		InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new RewardedVideoCompletedRunnable(this, skipped));

	}

	@Override
	public void onVideoStarted() {
		// Same one-shot pattern as completion: only the first start is relayed.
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
		// Repeated dismissals from the network reach the listener only once.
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
