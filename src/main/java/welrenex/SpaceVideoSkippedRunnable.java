/*
 * Queued for a VIDEO_SKIPPED "true" update. When run, it fetches the events listener of the stored
 * listener's space and calls videoCompleted(true).
 */
package welrenex;

/**
 * Passes true to videoCompleted. SpaceVideoCompletedRunnable passes false for the same callback.
 */
public class SpaceVideoSkippedRunnable implements Runnable{
	public final SpacePropertyListener propertyListener;
	
	public SpaceVideoSkippedRunnable(SpacePropertyListener propertyListener) {
		this.propertyListener=propertyListener;
	}
	
	@Override
	public void run() {
		InterstitialSpace.getEventsListener(propertyListener.space).videoCompleted(true);
	}
}
