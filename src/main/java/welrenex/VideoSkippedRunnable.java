/*
 * Reports a skipped video as completed, passing true. The listener is called without a null check.
 */
package welrenex;

public class VideoSkippedRunnable implements Runnable {
    public final PropertyListener propertyListener;

    public VideoSkippedRunnable(PropertyListener propertyListener) {
        this.propertyListener = propertyListener;
    }

    @Override
    public void run() {
        NativeAdPresenter.getListener(propertyListener.presenter).videoCompleted(true);
    }
}
