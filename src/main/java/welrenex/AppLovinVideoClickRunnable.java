/*
 * Carries out an AppLovin video-ad click with the context, listener and extra callback that the
 * presenter holds at the moment of the click.
 */
package welrenex;

import com.applovin.nativeAds.AppLovinNativeAd;

/**
 * AppLovin video-ad click: opens the ad's click target, reports adClicked, then runs the
 * presenter's extra callback.
 */
public class AppLovinVideoClickRunnable implements Runnable {

    public final PresentRunnable presentRunnable;
    public final AppLovinNativeAd nativeAd;

    public AppLovinVideoClickRunnable(PresentRunnable presentRunnable, AppLovinNativeAd nativeAd) {
        this.presentRunnable = presentRunnable;
        this.nativeAd = nativeAd;
    }

    @Override
    public void run() {
        // This comes first, so the target opens whether or not a listener is set.
        nativeAd.launchClickTarget(NativeAdPresenter.getContext(presentRunnable.presenter));
        // The listener is looked up again for the call. When there is none, the click simply goes
        // unreported.
        if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
            NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
        }
        // The extra callback is optional. A null one is skipped.
        if (NativeAdPresenter.getClickRunnable(presentRunnable.presenter) != null) {
            NativeAdPresenter.getClickRunnable(presentRunnable.presenter).run();
        }
    }
}
