package welrenex;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Click for image ads: sends a synthetic tap to the tracking image view, then reports adClicked.
 */
public class TouchClickRunnable implements Runnable {
    public final ImageView imageView;
    public final PresentRunnable presentRunnable;

    public TouchClickRunnable(PresentRunnable presentRunnable, ImageView imageView) {
        this.presentRunnable = presentRunnable;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        NativeAdPresenter.getLogger().debug("ad clicked 2");
        // DOWN then UP at (0,0), each stamped with uptimeMillis, the time base MotionEvent
        // expects. Touch handlers on the view see a tap at its top-left corner. With no binder the
        // view is adView itself, which has had the user's tap: a tap on it would click again.
        if (imageView != NativeAdPresenter.getAdView(presentRunnable.presenter)) {
            long time = SystemClock.uptimeMillis();
            imageView.dispatchTouchEvent(MotionEvent.obtain(
                    time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
            time = SystemClock.uptimeMillis();
            imageView.dispatchTouchEvent(MotionEvent.obtain(
                    time, time, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
            NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
        }
        // The extra callback is optional. A null one is skipped.
        if (NativeAdPresenter.getClickRunnable(presentRunnable.presenter) != null) {
            NativeAdPresenter.getClickRunnable(presentRunnable.presenter).run();
        }
    }
}
