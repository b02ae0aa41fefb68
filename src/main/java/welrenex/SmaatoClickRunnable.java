/*
 * Click runnable for Smaato ads. It notifies the presenter's listener, then runs the presenter's
 * click callback, each only when non-null. It opens no URL and sends no tracking itself.
 */
package welrenex;

public class SmaatoClickRunnable implements Runnable {

    public final PresentRunnable presentRunnable;

    public SmaatoClickRunnable(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void run() {
        if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
            NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
        }
        if (NativeAdPresenter.getClickRunnable(presentRunnable.presenter) != null) {
            NativeAdPresenter.getClickRunnable(presentRunnable.presenter).run();
        }
    }

}
