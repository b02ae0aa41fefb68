package welrenex;

/**
 * Attaches the populated app install ad view to the host layout.
 */
public class AppInstallAdAttachTask implements Runnable {

    /**
     * Parent.
     */
    public final AppInstallAdLoadedCallback callback;

    /**
     * Initialize task with parent.
     *
     * @param adParam Parent callback.
     */
    public AppInstallAdAttachTask(final AppInstallAdLoadedCallback adParam) {
        super();
        this.callback = adParam;
    }

    @Override
    public void run() {
        // Stores the loader's shared app install view in the listener so the destroy task can find
        // it. It then fills that same view and adds it to the host layout.
        callback.listener.adView = AdMobLoader.getAppInstallAdView(callback.listener.adLoader);
        AdMobLoader adLoader = callback.listener.adLoader;
        AdMobLoader.populateAppInstallAd(adLoader, callback.appInstallAd, AdMobLoader.getAppInstallAdView(adLoader));
        callback.layout.addView(callback.listener.adView);
    }
}
