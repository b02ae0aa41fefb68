/*
 * Receives BaseNativeAd events for a MoPub static ad. PresentRunnable attaches it after recording
 * the impression. Impression events are ignored, and clicks go to the presenter's listener if it
 * is non-null.
 */
package welrenex;

import com.mopub.nativeads.BaseNativeAd;

public class MoPubNativeEventListener implements BaseNativeAd.NativeEventListener {

    public final PresentRunnable presentRunnable;

    public MoPubNativeEventListener(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void onAdImpressed() {

    }

    @Override
    public void onAdClicked() {
        if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
            NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
        }
    }
}
