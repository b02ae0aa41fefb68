package welrenex;

public class ReloadRunnable implements Runnable {
    public final RenderEngineListener listener;

    public ReloadRunnable(RenderEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (AdRenderer.getWebView(listener.renderer) != null) {
            AdRenderer.getWebView(listener.renderer).loadUrl("about:blank");
        }
    }

}
