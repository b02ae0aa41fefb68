/*
 * Callbacks that the forwarders implement to carry a network's show events to the space's
 * listener; the interface itself sets no rules on order or count.
 */
package welrenex;

/**
 * What a mediated network's full-screen ad tells of its show.
 */
public interface NetworkAdListener
{

    public abstract void onVideoStarted();

    public abstract void adDismissed();

    public abstract void adClicked();

    /**
     * @param skipped true when the video ended before its end, so no reward is due
     */
    public abstract void onVideoCompleted(boolean skipped);
}
