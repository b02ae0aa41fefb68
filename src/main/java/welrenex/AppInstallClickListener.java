package welrenex;

import android.view.View;

/**
 * Tracks clicks on an app install ad.
 */
public class AppInstallClickListener implements View.OnClickListener {

    /**
     * Event tracker.
     */
    public final EventTracker tracker;

    /**
     * Listener.
     */
    public final AppInstallAdListener listener;

    /**
     * Initialize tracker.
     *
     * @param listenerParam Listener of the click.
     * @param trackerParam Event tracker.
     */
    public AppInstallClickListener(final AppInstallAdListener listenerParam, final EventTracker trackerParam) {
        super();
        this.listener = listenerParam;
        this.tracker = trackerParam;
    }

    @Override
    public void onClick(final View v) {
        // Records each click as AD_CLICKED=true on the same tracker the returned ad uses.
        tracker.setState("AD_CLICKED", "true");
    }
}
