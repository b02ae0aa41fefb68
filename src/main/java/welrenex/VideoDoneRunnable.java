package welrenex;

/**
 * Passes false to videoCompleted. VideoSkippedRunnable passes true for the same callback.
 */
public class VideoDoneRunnable implements Runnable{
	public final SpacePropertyListener propertyListener;
	
	public VideoDoneRunnable(SpacePropertyListener propertyListener) {
		this.propertyListener=propertyListener;
	}
	
	@Override
	public void run() {
		InterstitialSpace.getEventsListener(propertyListener.space).videoCompleted(false);
	}
}
