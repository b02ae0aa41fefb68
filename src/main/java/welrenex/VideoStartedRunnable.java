/*
 * Tells the presenter's listener that a video started. The listener is called without a null
 * check.
 */
package welrenex;

public class VideoStartedRunnable implements Runnable {
    public final PropertyListener propertyListener;

    public VideoStartedRunnable(PropertyListener propertyListener) {
        this.propertyListener = propertyListener;
    }

    @Override
    public void run() {
        NativeAdPresenter.getListener(propertyListener.presenter).videoStarted();
    }
}
