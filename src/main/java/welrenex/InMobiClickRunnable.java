/*
 * Handles a click on an InMobi native ad in three steps. It reports the click through
 * reportAdClickAndOpenLandingPage, then notifies the presenter's listener, then runs the
 * presenter's click callback. The last two steps each run only when their target is non-null.
 */
package welrenex;

import com.inmobi.ads.InMobiNative;

public class InMobiClickRunnable implements Runnable {

    public final InMobiNative inMobiNative;
    public final PresentRunnable presentRunnable;

    public InMobiClickRunnable(PresentRunnable presentRunnable, InMobiNative ad) {
        this.presentRunnable = presentRunnable;
        this.inMobiNative = ad;
    }

    @Override
    public void run() {
        // The SDK report comes first, so if it throws, neither the listener nor the callback is
        // reached, because nothing here catches the exception.
        inMobiNative.reportAdClickAndOpenLandingPage();

        if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
            NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
        }
        if (NativeAdPresenter.getClickRunnable(presentRunnable.presenter) != null) {
            NativeAdPresenter.getClickRunnable(presentRunnable.presenter).run();
        }
    }
}
