/*
 * PresentAdRunnable sets it on a TapjoyInterstitial's TapjoyAd adapter, shows the ad and then
 * finishes the hosting activity. The forwarder never touches the activity. It uses only the
 * space's executor and events listener, and reads the listener inside each task when the task
 * runs.
 */
package welrenex;

/**
 * Forwards session events to the space listener on the executor. Result, start and dismissal go
 * through once each; every click goes through.
 */
public class TapjoyForwarder implements NetworkAdListener {

	public final PresentAdRunnable presentAdRunnable;

	public boolean videoCompletedFired;
	public boolean videoStartedFired;
	/**
	 * Flags turn true on the first matching call and are never cleared, so one forwarder covers
	 * one showing.
	 */
	public boolean dismissedFired;
	
	public TapjoyForwarder(PresentAdRunnable presentAdRunnable) {
		this.presentAdRunnable=presentAdRunnable;
		this.videoCompletedFired=false;
	}

	@Override
	public void onVideoCompleted(boolean skipped) {
		// A repeat completion returns here, even if its skipped value differs from the first.
		if(videoCompletedFired){
			return;
		}else{
			videoCompletedFired=true;
		}
		InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new TapjoyVideoCompletedRunnable(this, skipped));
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

	@Override
	public void adClicked() {
		InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new Runnable() {
			@Override
			public void run() {
				InterstitialSpace.getEventsListener(presentAdRunnable.space).adClicked();
			}
		});
	}

}
