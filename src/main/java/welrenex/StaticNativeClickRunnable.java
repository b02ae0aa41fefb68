/*
 * Click runnable for MoPub static ads. It hands the click to the ad's handleClick with the content
 * image view, then runs the presenter's click callback if set. adClicked is not called here; the
 * listener hears of the click through MoPubNativeEventListener.
 */
package welrenex;

import android.widget.ImageView;

import com.mopub.nativeads.StaticNativeAd;

public class StaticNativeClickRunnable implements Runnable {

    public final PresentRunnable presentRunnable;
    public final StaticNativeAd nativeAd;
    public final ImageView imageView;

    public StaticNativeClickRunnable(PresentRunnable presentRunnable, StaticNativeAd staticNativeAd, ImageView imageView) {
        this.presentRunnable = presentRunnable;
        this.nativeAd = staticNativeAd;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // Runs before the callback and is not wrapped in a try, so an exception here skips the
        // callback.
        nativeAd.handleClick(imageView);
        if (NativeAdPresenter.getClickRunnable(presentRunnable.presenter) != null) {
            NativeAdPresenter.getClickRunnable(presentRunnable.presenter).run();
        }
    }
}
