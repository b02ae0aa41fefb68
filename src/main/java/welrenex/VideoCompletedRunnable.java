/*
 * Reports a finished video to the listener, passing false where VideoSkippedRunnable passes true.
 * The listener is called without a null check.
 */
package welrenex;

public class VideoCompletedRunnable implements Runnable {
    public final PropertyListener propertyListener;

    public VideoCompletedRunnable(PropertyListener propertyListener) {
        this.propertyListener = propertyListener;
    }

    @Override
    public void run() {
        NativeAdPresenter.getListener(propertyListener.presenter).videoCompleted(false);
    }
}
