/*
 * Handles an AppLovin image-ad click through the presenter carried by PresentRunnable. The SDK
 * opens the target using that presenter's context.
 */
package welrenex;

import com.applovin.nativeAds.AppLovinNativeAd;

/**
 * AppLovin image-ad click: opens the click target, reports adClicked, then runs the extra
 * callback.
 */
public class AppLovinImageClickRunnable implements Runnable {

    public final PresentRunnable presentRunnable;
    public final AppLovinNativeAd nativeAd;

    public AppLovinImageClickRunnable(PresentRunnable presentRunnable, AppLovinNativeAd nativeAd) {
        this.presentRunnable = presentRunnable;
        this.nativeAd = nativeAd;
    }

    @Override
    public void run() {
        // This runs first, so the target opens even when no listener is set.
        nativeAd.launchClickTarget(NativeAdPresenter.getContext(presentRunnable.presenter));
        // Each accessor is called again at click time, so the listener and callback used are
        // whatever the presenter holds then.
        if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
            NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
        }
        // The extra callback is optional. A null one is skipped.
        if (NativeAdPresenter.getClickRunnable(presentRunnable.presenter) != null) {
            NativeAdPresenter.getClickRunnable(presentRunnable.presenter).run();
        }
    }
}
