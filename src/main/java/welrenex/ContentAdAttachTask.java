package welrenex;

/**
 * Attaches the populated content ad view to the host layout.
 */
public class ContentAdAttachTask implements Runnable {

    /**
     * Internal parent.
     */
    public final ContentAdLoadedCallback callback;

    /**
     * Initialize task with parental callback.
     *
     * @param adParam Parent callback.
     */
    public ContentAdAttachTask(final ContentAdLoadedCallback adParam) {
        super();
        this.callback = adParam;
    }

    @Override
    public void run() {
        // Stores the loader's shared content view in the listener so the destroy task can find it.
        // It then fills the view with this ad and adds it to the host layout.
        callback.listener.contentAdView = AdMobLoader.getContentAdView(callback.listener.adLoader);
        AdMobLoader.populateContentAd(callback.listener.adLoader, callback.contentAd, callback.listener.contentAdView);
        callback.layout.addView(callback.listener.contentAdView);
    }
}
