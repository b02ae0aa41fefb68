package welrenex;

/**
 * Reports videoStarted. Repeated VIDEO_STARTED updates each give one call.
 */
public class VideoStartedRunnable implements Runnable{
	public final PropertyListener propertyListener;
	
	public VideoStartedRunnable(PropertyListener propertyListener) {
		this.propertyListener=propertyListener;
	}

	@Override
	public void run() {
		InterstitialSpace.getEventsListener(propertyListener.space).videoStarted();
	}
}
