/*
 * Tells the presenter's listener that the ad was dismissed. The listener is called without a null
 * check, so it must be set.
 */
package welrenex;

public class DismissRunnable implements Runnable {
    public final PropertyListener propertyListener;

    public DismissRunnable(PropertyListener propertyListener) {
        this.propertyListener = propertyListener;
    }

    @Override
    public void run() {
        NativeAdPresenter.getListener(propertyListener.presenter).adDismissed();
    }
}
