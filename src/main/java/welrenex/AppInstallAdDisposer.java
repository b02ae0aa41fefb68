package welrenex;

import android.widget.RelativeLayout;

/**
 * Posts the destroy task for an app install ad.
 */
public class AppInstallAdDisposer implements LifecycleCallback {

    /**
     * Relative layout to be disposed.
     */
    public final RelativeLayout layout;

    /**
     * Listener.
     */
    public final AppInstallAdListener listener;

    /**
     * Initialize disposer with parent.
     *
     * @param listenerParam Listener of the disposer.
     * @param layoutParam Layout view.
     */
    public AppInstallAdDisposer(final AppInstallAdListener listenerParam, final RelativeLayout layoutParam) {
        super();
        this.listener = listenerParam;
        this.layout = layoutParam;
    }

    @Override
    public void onExpanded() {

    }

    @Override
    public void onEnded() {
        // onEnded() posts the destroy task to the environment's handler rather than running it inline;
        // onExpanded() does nothing.
        AdMobLoader.getAdContext(listener.adLoader).getHandler().post(new AppInstallAdDestroyTask(this));
    }
}
