package welrenex;

public class ReloadRunnable implements Runnable {
    public final RenderEngineListener listener;

    public ReloadRunnable(RenderEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (HtmlAdRenderer.getWebView(listener.renderer) != null) {
            HtmlAdRenderer.getWebView(listener.renderer).loadUrl("about:blank");
        }
    }

}
