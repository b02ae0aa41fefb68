/*
 * Reports an impression to the presenter's listener if one is set. PresentRunnable queues it on
 * the callback executor after each presentation that is not a refresh.
 */
package welrenex;

public class AdImpressionRunnable implements Runnable {
    public final PresentRunnable presentRunnable;

    public AdImpressionRunnable(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void run() {
        if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
            NativeAdPresenter.getListener(presentRunnable.presenter).adImpression();
        }
    }
}
