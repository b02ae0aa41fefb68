package welrenex;

import android.view.View;

/**
 * Tracks clicks on a content ad.
 */
public class ContentAdClickListener implements View.OnClickListener {

    /**
     * Event tracker.
     */
    public final EventTracker tracker;

    /**
     * Listener.
     */
    public final ContentAdListener listener;

    /**
     * Initialize tracker.
     *
     * @param listenerParam Listener of the click.
     * @param trackerParam Event tracker.
     */
    public ContentAdClickListener(final ContentAdListener listenerParam, final EventTracker trackerParam) {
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
