package welrenex;

public class MainThreadShownRunnable implements Runnable {
    public final ShownRunnable shownRunnable;

    public MainThreadShownRunnable(ShownRunnable shownRunnable) {
        this.shownRunnable = shownRunnable;
    }

    @Override
    public void run() {
        AdRenderer.getLog().debug("shown runner running main");
        AdRenderer.triggerShow(this.shownRunnable.renderer);
    }
}
