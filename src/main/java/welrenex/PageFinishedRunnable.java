/*
 * When run, injects the renderer's ON_PAGE_FINISHED_JS option into the renderer's WebView; if that
 * option is absent, nothing is injected.
 */
package welrenex;

public class PageFinishedRunnable implements Runnable {
    public final HtmlAdWebViewClient client;

    public PageFinishedRunnable(HtmlAdWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        String js = this.client.renderer.getOptions().get("ON_PAGE_FINISHED_JS");
        if (js != null) {
            WebViewInjector.injectJavaScript(js, HtmlAdRenderer.getWebView(this.client.renderer));
        }
    }
}
