/*
 * Runs on the space's executor. When run, it looks up the events listener of the listener's space
 * and calls adClicked on it.
 */
package welrenex;

/**
 * Reports adClicked. Every AD_CLICKED "true" update gives one call.
 */
public class SpaceAdClickedRunnable implements Runnable{
	public final SpacePropertyListener propertyListener;
	
	public SpaceAdClickedRunnable(SpacePropertyListener propertyListener) {
		this.propertyListener=propertyListener;
	}
	
	@Override
	public void run() {
		InterstitialSpace.getEventsListener(propertyListener.space).adClicked();
	}
}
