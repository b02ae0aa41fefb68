package welrenex;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.welrenex.android_lib.R;

/**
 * Removes the app install ad views and destroys the ad.
 */
public class AppInstallAdDestroyTask implements Runnable {

    /**
     * Parent disposer.
     */
    public final AppInstallAdDisposer disposer;

    /**
     * Initializes the destroy task with parent.
     *
     * @param disposerParam Parent container.
     */
    public AppInstallAdDestroyTask(final AppInstallAdDisposer disposerParam) {
        super();
        this.disposer = disposerParam;
    }

    @Override
    public void run() {
        // Views are removed from the layout first and the ad is destroyed last. The ad view is set
        // when the ad loads; each step is null-checked.
        disposer.layout.removeAllViews();
        NativeAdView adView = disposer.listener.adView;
        if (adView != null) {
            MediaView mediaContent = (MediaView) adView.findViewById(R.id.appinstall_media);
            if (mediaContent != null) {
                mediaContent.destroyDrawingCache();
            }
        }
        NativeAppInstallAd appInstallAd = disposer.listener.appInstallAd;
        if (appInstallAd != null) {
            appInstallAd.destroy();
        }
    }
}
