/*
 * Runs on the main looper after ShownRunnable posts it, and passes that ShownRunnable's renderer
 * to HtmlAdRenderer.triggerShow.
 */
package welrenex;

public class MainThreadShownRunnable implements Runnable {
    public final ShownRunnable shownRunnable;

    public MainThreadShownRunnable(ShownRunnable shownRunnable) {
        this.shownRunnable = shownRunnable;
    }

    @Override
    public void run() {
        HtmlAdRenderer.getLog().debug("shown runner running main");
        HtmlAdRenderer.triggerShow(this.shownRunnable.renderer);
    }
}
