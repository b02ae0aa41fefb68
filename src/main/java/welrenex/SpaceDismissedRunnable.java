/*
 * Queued by SpacePropertyListener on the space's executor. When run, it fetches the space's events
 * listener and calls adDismissed on it.
 */
package welrenex;

/**
 * Reports adDismissed with no once-only flag, so each ON_DISMISSED "true" update gives one call.
 */
public class SpaceDismissedRunnable implements Runnable{
	public final SpacePropertyListener propertyListener;
	
	public SpaceDismissedRunnable(SpacePropertyListener propertyListener) {
		this.propertyListener=propertyListener;
	}
	@Override
	public void run() {
		InterstitialSpace.getEventsListener(propertyListener.space).adDismissed();
	}
}
