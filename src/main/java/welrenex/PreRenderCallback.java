/*
 * Loads the renderer's HTML ahead of showing, with the path chosen by option strings. When
 * CONSTRUCT_ON_SHOW is anything but "true", the HTML goes straight into the renderer's own
 * WebView. Otherwise, if PRE_RENDER is "true", the HTML loads into a throwaway WebView whose
 * PreRenderWebViewClient filters its traffic. On either path, with OMSDK enabled, the measurement
 * script is injected into the HTML first.
 */
package welrenex;

import android.webkit.WebView;

import com.iab.omid.library.iqzone.ScriptInjector;

public class PreRenderCallback implements Callback<Void, Void> {
    public final HtmlAdRenderer renderer;

    public PreRenderCallback(HtmlAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public Void call(Void a) {
        // An absent option or any value other than "true" counts as false, so the default is to
        // load into the shown WebView now.
        if (!"true".equals(renderer.getOptions().get("CONSTRUCT_ON_SHOW"))) {
            HtmlAdRenderer.getLog().debug("CONSTRUCT_ON_SHOW IS FALSE");
            String base = renderer.getOptions().get("BASE_URL");
            // A blank or whitespace-only BASE_URL is passed on as null; for example "  " becomes
            // null.
            base = (base == null || base.trim().equals("")) ? null : base;
            SchemaAdLoader.log("finalBase ", HtmlAdRenderer.getRenderedHtml(renderer));
            if (HtmlAdRenderer.isOmsdkEnabled(renderer)) {
                // If script injection throws either exception, the error is logged and nothing is
                // loaded into the WebView.
                try {
                    String script = ScriptInjector.injectScriptContentIntoHtml(HtmlAdRenderer.getOmsdkScript(renderer),
                            HtmlAdRenderer.getRenderedHtml(renderer));
                    HtmlAdRenderer.getWebView(renderer).loadDataWithBaseURL(base, script,
                            "text/html", "UTF-8", "");
                } catch (IllegalArgumentException e) {
                    HtmlAdRenderer.getLog().error("ERROR with omsdk", e);
                } catch (IllegalStateException e) {
                    HtmlAdRenderer.getLog().error("ERROR with omsdk", e);
                }
            } else {
                HtmlAdRenderer.getWebView(renderer).loadDataWithBaseURL(base, HtmlAdRenderer.getRenderedHtml(renderer), "text/html", "UTF-8", null);
            }
        } else if ("true".equals(renderer.getOptions().get("PRE_RENDER"))) {
            HtmlAdRenderer.getLog().debug("pre rendering");
            WebView tempView = new WebView(HtmlAdRenderer.getContext(renderer));
            // JavaScript is enabled so the page's scripts execute during pre-rendering.
            tempView.getSettings().setJavaScriptEnabled(true);
            // This client cancels navigations and can stub out requests that match
            // PRE_RENDER_BLACKLIST.
            tempView.setWebViewClient(new PreRenderWebViewClient(this));
            String base = renderer.getOptions().get("BASE_URL");
            base = (base == null || base.trim().equals("")) ? null : base;
            SchemaAdLoader.log("finalBase ", HtmlAdRenderer.getRenderedHtml(renderer));
            if (HtmlAdRenderer.isOmsdkEnabled(renderer)) {
                try {
                    String script = ScriptInjector.injectScriptContentIntoHtml(HtmlAdRenderer.getOmsdkScript(renderer),
                            HtmlAdRenderer.getRenderedHtml(renderer));
                    tempView.loadDataWithBaseURL(base, script,
                            "text/html", "UTF-8", "");
                } catch (IllegalArgumentException e) {
                    // On this path injection failures only print a stack trace and nothing is
                    // loaded into the temporary view.
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                tempView.loadDataWithBaseURL(base, HtmlAdRenderer.getRenderedHtml(renderer), "text/html", "UTF-8", null);
            }
        }
        return null;
    }
}
