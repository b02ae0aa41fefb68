/*
 * Relays Mintegral native-ad clicks to the listener of the NativeAdPresenter held by the given
 * PresentRunnable. The listener is looked up on each click, so a listener set or cleared after
 * attachment is the one used.
 */
package welrenex;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;

/**
 * Attached after presentation. Only onAdClick acts: it forwards adClicked to the listener, if there
 * is one. Load, impression and frame callbacks are ignored.
 */
public class MintegralNativeClickListener implements NativeListener.NativeAdListener {

    /**
     * Gives access to the presenter whose listener receives the clicks.
     */
    public final PresentRunnable presentRunnable;

    public MintegralNativeClickListener(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void onLoggingImpression(int adSourceType) {

    }

    @Override
    public void onAdLoaded(List<Campaign> campaigns, int template) {

    }

    @Override
    public void onAdLoadError(String message) {

    }

    @Override
    public void onAdClick(Campaign campaign) {
        // The click reaches a listener only when the presenter has one; with none, the click is
        // dropped.
        if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
            NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
        }
    }

    @Override
    public void onAdFramesLoaded(List<Frame> frames) {

    }
}
