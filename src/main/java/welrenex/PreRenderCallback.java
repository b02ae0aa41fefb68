package welrenex;

import android.webkit.WebView;

import com.iab.omid.library.iqzone.ScriptInjector;

public class PreRenderCallback implements Callback<Void, Void> {
    public final AdRenderer renderer;

    public PreRenderCallback(AdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public Void call(Void a) {
        if (!"true".equals(renderer.getOptions().get("CONSTRUCT_ON_SHOW"))) {
            AdRenderer.getLog().debug("CONSTRUCT_ON_SHOW IS FALSE");
            String base = (String) renderer.getOptions().get("BASE_URL");
            base = (base == null || base.trim().equals("")) ? null : base;
            SchemaAdLoader.log("finalBase ", AdRenderer.getRenderedHtml(renderer));
            if (AdRenderer.isOmsdkEnabled(renderer)) {
                try {
                    String script = ScriptInjector.injectScriptContentIntoHtml(AdRenderer.getOmsdkScript(renderer),
                            AdRenderer.getRenderedHtml(renderer));
                    AdRenderer.getWebView(renderer).loadDataWithBaseURL(base, script,
                            "text/html", "UTF-8", "");
                } catch (IllegalArgumentException e) {
                    AdRenderer.getLog().error("ERROR with omsdk", e);
                } catch (IllegalStateException e) {
                    AdRenderer.getLog().error("ERROR with omsdk", e);
                }
            } else {
                AdRenderer.getWebView(renderer).loadDataWithBaseURL(base, AdRenderer.getRenderedHtml(renderer), "text/html", "UTF-8", null);
            }
        } else if ("true".equals(renderer.getOptions().get("PRE_RENDER"))) {
            AdRenderer.getLog().debug("pre rendering");
            WebView tempView = new WebView(AdRenderer.getContext(renderer));
            tempView.getSettings().setJavaScriptEnabled(true);
            tempView.setWebViewClient(new PreRenderWebViewClient(this));
            String base = (String) renderer.getOptions().get("BASE_URL");
            base = (base == null || base.trim().equals("")) ? null : base;
            SchemaAdLoader.log("finalBase ", AdRenderer.getRenderedHtml(renderer));
            if (AdRenderer.isOmsdkEnabled(renderer)) {
                try {
                    String script = ScriptInjector.injectScriptContentIntoHtml(AdRenderer.getOmsdkScript(renderer),
                            AdRenderer.getRenderedHtml(renderer));
                    tempView.loadDataWithBaseURL(base, script,
                            "text/html", "UTF-8", "");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                tempView.loadDataWithBaseURL(base, AdRenderer.getRenderedHtml(renderer), "text/html", "UTF-8", null);
            }
        }
        return null;
    }
}
