/*
 * Queued for a VIDEO_DONE "true" update. When run, it looks up the space's events listener and
 * calls videoCompleted with false.
 */
package welrenex;

/**
 * Passes false to videoCompleted. VideoSkippedRunnable passes true for the same callback.
 */
public class SpaceVideoCompletedRunnable implements Runnable{
	public final SpacePropertyListener propertyListener;
	
	public SpaceVideoCompletedRunnable(SpacePropertyListener propertyListener) {
		this.propertyListener=propertyListener;
	}
	
	@Override
	public void run() {
		InterstitialSpace.getEventsListener(propertyListener.space).videoCompleted(false);
	}
}
