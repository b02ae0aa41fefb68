/*
 * Reports an ad click to the presenter's listener when it runs. It does nothing if the presenter
 * has no listener.
 */
package welrenex;

/**
 * PropertyListener runs this on the executor when AD_CLICKED is "true".
 */
public class PropertyAdClickedRunnable implements Runnable {

    public final PropertyListener propertyListener;

    public PropertyAdClickedRunnable(PropertyListener propertyListener) {
        this.propertyListener = propertyListener;
    }

    @Override
    public void run() {
        // The listener is looked up once for the null check and again for the call.
        if (NativeAdPresenter.getListener(propertyListener.presenter) != null) {
            NativeAdPresenter.getListener(propertyListener.presenter).adClicked();
        }
    }
}
