/*
 * Replaces the page in the renderer's WebView, reached through the listener, with an empty one.
 */
package welrenex;

/**
 * Loads a blank page into a dismissed HTML ad's WebView, which stops its page.
 */
public class BlankPageRunnable implements Runnable {
    public final RenderEngineListener listener;

    public BlankPageRunnable(RenderEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The getter is called twice. A null WebView means there is nothing to stop, so the
        // runnable does nothing.
        if (HtmlAdRenderer.getWebView(listener.renderer) != null) {
            HtmlAdRenderer.getWebView(listener.renderer).loadUrl("about:blank");
        }
    }

}
