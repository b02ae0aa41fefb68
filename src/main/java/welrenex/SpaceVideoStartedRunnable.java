/*
 * Queued for a VIDEO_STARTED "true" update. When run, it resolves the space's events listener and
 * calls videoStarted on it.
 */
package welrenex;

/**
 * Reports videoStarted. Repeated VIDEO_STARTED updates each give one call.
 */
public class SpaceVideoStartedRunnable implements Runnable{
	public final SpacePropertyListener propertyListener;
	
	public SpaceVideoStartedRunnable(SpacePropertyListener propertyListener) {
		this.propertyListener=propertyListener;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(propertyListener.space).videoStarted();
	}
}
