package welrenex;

import android.os.Looper;

public class ShownRunnable implements Runnable {
    public final AdRenderer renderer;

    public ShownRunnable(AdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        AdRenderer.getLog().debug("shown runner running");
        new MainThreadHandler(Looper.getMainLooper()).post(new MainThreadShownRunnable(this));
    }
}
