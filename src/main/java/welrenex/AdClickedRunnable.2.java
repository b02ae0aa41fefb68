package welrenex;

/**
 * Reports adClicked. Every AD_CLICKED "true" update gives one call.
 */
public class AdClickedRunnable implements Runnable{
	public final PropertyListener propertyListener;
	
	public AdClickedRunnable(PropertyListener propertyListener) {
		this.propertyListener=propertyListener;
	}
	
	@Override
	public void run() {
		InterstitialSpace.getEventsListener(propertyListener.space).adClicked();
	}
}
