package welrenex;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Removes the content ad views and destroys the ad.
 */
public class ContentAdDestroyTask implements Runnable {

    /**
     * Parent disposer.
     */
    public final ContentAdDisposer disposer;

    /**
     * Initializes the destroy task with parent.
     *
     * @param disposerParam Parent container.
     */
    public ContentAdDestroyTask(final ContentAdDisposer disposerParam) {
        super();
        this.disposer = disposerParam;
    }

    @Override
    public void run() {
        // Views are removed from the layout before the ad is destroyed. Both fields are
        // null-checked.
        disposer.layout.removeAllViews();

        NativeContentAdView adView = disposer.listener.contentAdView;
        if (adView != null) {
            adView.destroyDrawingCache();
        }

        NativeContentAd contentAd = disposer.listener.contentAd;

        if (contentAd != null) {
            contentAd.destroy();
        }
    }
}
