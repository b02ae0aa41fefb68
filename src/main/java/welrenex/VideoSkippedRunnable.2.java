package welrenex;

/**
 * Passes true to videoCompleted. VideoDoneRunnable passes false for the same callback.
 */
public class VideoSkippedRunnable implements Runnable{
	public final PropertyListener propertyListener;
	
	public VideoSkippedRunnable(PropertyListener propertyListener) {
		this.propertyListener=propertyListener;
	}
	
	@Override
	public void run() {
		InterstitialSpace.getEventsListener(propertyListener.space).videoCompleted(true);
	}
}
