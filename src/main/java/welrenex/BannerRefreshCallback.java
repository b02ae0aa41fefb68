package welrenex;

/**
 * The lifecycle of a loaded AdMob banner: when a refresh replaces the banner, starting it destroys
 * the banner's AdView.
 */
public class BannerRefreshCallback implements LifecycleCallback {

    /**
     * The banner's ad listener, which holds its AdView.
     */
    public final BannerAdListener listener;

    /**
     * @param listenerParam the banner's ad listener
     */
    public BannerRefreshCallback(final BannerAdListener listenerParam) {
        listener = listenerParam;
    }

    @Override
    public void onExpanded() {

        //not implemented
    }

    @Override
    public void onEnded() {
        // onEnded() destroys the banner's AdView, ending that ad; onExpanded() does nothing.
        listener.adView.destroy();
    }
}
