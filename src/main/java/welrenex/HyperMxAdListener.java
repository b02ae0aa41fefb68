/*
 * Forwards a HyprMx result and dismissal to the space's events listener as executor tasks, each at
 * most once. PresentAdRunnable hands the same instance to the HyprMxAdapter and, through
 * HyprMxOfferListener, to the activity. Both routes therefore share these flags, and duplicates
 * are dropped.
 */
package welrenex;

public class HyperMxAdListener implements HyprMxManager.HyprMxListener {

    public final PresentAdRunnable presentAdRunnable;

    public boolean videoCompletedFired;
    public boolean dismissedFired;


    public HyperMxAdListener(PresentAdRunnable presentAdRunnable) {
        this.presentAdRunnable=presentAdRunnable;
        this.videoCompletedFired=false;
    }


    @Override
    public void onResult(boolean didSkip) {
        // Logged before the flag check, so every call shows in the log even when it is dropped.
        InterstitialSpace.getLog().debug("HYPERMX videoAdComplete");
        if(videoCompletedFired){
            return;
        }else{
            videoCompletedFired=true;
        }
        InterstitialSpace.getExecutor(presentAdRunnable.space).execute(new HyperMxVideoCompletedRunnable(this, didSkip));
    }


    @Override
    public void adDismissed() {
        InterstitialSpace.getLog().debug("HYPERMX adDismissed");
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
