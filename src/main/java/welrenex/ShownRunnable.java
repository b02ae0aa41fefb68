/*
 * May be run from any thread. It re-posts the show step onto the main looper by wrapping itself in
 * a MainThreadShownRunnable, which then calls triggerShow.
 */
package welrenex;

import android.os.Looper;

public class ShownRunnable implements Runnable {
    public final HtmlAdRenderer renderer;

    public ShownRunnable(HtmlAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        HtmlAdRenderer.getLog().debug("shown runner running");
        new MainThreadHandler(Looper.getMainLooper()).post(new MainThreadShownRunnable(this));
    }
}
