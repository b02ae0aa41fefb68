/*
 * Relays a SessionizerAd's callbacks for one presentation to the space's events listener.
 * PresentAdRunnable sets it on the ad's adapter before show. Each callback becomes a task on the
 * space's executor. Video start, completion and dismissal pass once each through the flags, and
 * clicks pass every time.
 */
package welrenex;

public class SessionizerAdListener implements NetworkAdListener {
	
	public final PresentAdRunnable presentAdRunnable;

	public boolean videoCompletedFired;
	public boolean videoStartedFired;
	public boolean dismissedFired;

	public SessionizerAdListener(PresentAdRunnable presentAdRunnable) {
		this.presentAdRunnable=presentAdRunnable;
		this.videoCompletedFired=false;
	}
	
	@Override
	public void onVideoCompleted(boolean skipped) {
		// Logged before the flag check, so the log shows every completion, including ones dropped
		// below.
		InterstitialSpace.getLog().debug("sessionizer video complete 1");
		if(videoCompletedFired){
			return;
		}else{
			videoCompletedFired=true;
		}
		InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new SessionizerVideoCompletedRunnable(this, skipped));
	}

	@Override
	public void onVideoStarted() {
		InterstitialSpace.getLog().debug("sessionizer video started 1");
		if(videoStartedFired){
			return;
		}else{
			videoStartedFired=true;
		}
		InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new Runnable() {
			
			@Override
			public void run() {
				// Logged on the executor thread; the earlier start line ran on the caller's
				// thread.
				InterstitialSpace.getLog().debug("sessionizer video started 2");
				InterstitialSpace.getEventsListener(presentAdRunnable.space).videoStarted();
			}
		});
		
	}

	@Override
	public void adDismissed() {
		// Also logged ahead of the check, so repeated dismissals appear in the log.
		InterstitialSpace.getLog().debug("sessionizer dismissed");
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
