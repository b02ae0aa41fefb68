package welrenex;

/**
 *         Defines the callback for refresh operations and how the current ad view is to be destroyed.
 */
public class BannerRefreshCallback implements LifecycleCallback {

    /**
     * Banner implementation.
     */
    public final BannerAdListener listener;

    /**
     * Setup implementation.
     *
     * @param listenerParam Listener.
     */
    public BannerRefreshCallback(final BannerAdListener listenerParam) {
        listener = listenerParam;
    }

    @Override
    public void stop() {

        //not implemented
    }

    @Override
    public void start() {
        // start() destroys the banner's AdView, ending that ad; stop() does nothing.
        listener.adView.destroy();
    }
}
