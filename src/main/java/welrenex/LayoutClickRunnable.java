package welrenex;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Click for video ads: sends a synthetic tap to the video layout, then reports adClicked.
 */
public class LayoutClickRunnable implements Runnable {

    public final RelativeLayout layout;
    public final PresentRunnable presentRunnable;

    public LayoutClickRunnable(PresentRunnable presentRunnable, RelativeLayout layout) {
        this.presentRunnable = presentRunnable;
        this.layout = layout;
    }

    @Override
    public void run() {
        NativeAdPresenter.getLogger().debug("ad clicked 3");
        // DOWN then UP at (0,0), each stamped with uptimeMillis, the time base MotionEvent
        // expects. Touch handlers on the layout see a tap at its corner. With no binder the
        // layout is adView itself, which has had the user's tap: a tap on it would click again.
        if (layout != NativeAdPresenter.getAdView(presentRunnable.presenter)) {
            long time = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(
                    time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
            time = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(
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
