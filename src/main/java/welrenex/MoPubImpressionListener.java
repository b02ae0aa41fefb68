/*
 * Receives MoPub NativeAd events for an ad shown by PresentRunnable, which sets it for every MoPub
 * ad it builds views for. Impressions are only logged; the listener's impression comes from
 * PresentRunnable itself.
 */
package welrenex;

import android.view.View;

import com.mopub.nativeads.NativeAd;

public class MoPubImpressionListener implements NativeAd.MoPubNativeEventListener {

    public final PresentRunnable presentRunnable;

    public MoPubImpressionListener(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void onImpression(View view) {
        NativeAdPresenter.getLogger().debug("MOPUB SDK onImpression");
    }

    @Override
    public void onClick(View view) {
        // Clicks reach the presenter's listener only when one was given; the log line follows
        // either way.
        if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
            NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
        }
        NativeAdPresenter.getLogger().debug("MOPUB SDK onClick");
    }
}
