/*
 * Forwards an ad click to the presenter's event listener, skipping the call when there is no
 * listener. Any exception the listener throws is caught and logged, so it never leaves run.
 */
package welrenex;

public class AdClickedRunnable implements Runnable {
    public final PresentRunnable presentRunnable;

    public AdClickedRunnable(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void run() {
        try {
            if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
                NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
            }
        } catch (Exception e) {
            NativeAdPresenter.getLogger().error("ERROR", e);
        }
    }
}
