/*
 * Reacts to lifecycle events of the rendered ad. On expansion, both the container held in the
 * ValueHolder and the WebView are stretched to fill their parents. On the end event, the renderer
 * is marked dismissed, any OMSDK session is finished, ON_DISMISSED_JS runs, BlankPageRunnable is
 * scheduled, and the close tracking URLs are pinged.
 */
package welrenex;

import android.os.Looper;
import android.widget.RelativeLayout;

public class RenderEngineListener implements LifecycleCallback {
    public final HtmlAdRenderer renderer;
    public final ValueHolder<RelativeLayout> holder;

    public RenderEngineListener(HtmlAdRenderer renderer, ValueHolder<RelativeLayout> holder) {
        this.renderer = renderer;
        this.holder = holder;
    }

    @Override
    public void onExpanded() {
        HtmlAdRenderer.fillParent(holder.getValue());
        HtmlAdRenderer.fillParent(HtmlAdRenderer.getWebView(renderer));
    }

    @Override
    public void onEnded() {
        HtmlAdRenderer.getLog().debug("onDismissed url render engine");
        renderer.dismissed = true;
        // The session is set to null after finish(), so a repeated onEnded skips finishing it a
        // second time.
        if (HtmlAdRenderer.isOmsdkEnabled(renderer) && HtmlAdRenderer.getAdSession(renderer) != null) {
            HtmlAdRenderer.getAdSession(renderer).finish();
            HtmlAdRenderer.setAdSession(renderer, null);
        }

        final String js = renderer.getOptions().get("ON_DISMISSED_JS");
        if (js != null) {
            WebViewInjector.injectJavaScript(js, HtmlAdRenderer.getWebView(renderer));
        }
        // BlankPageRunnable runs on the main looper one second later, after the dismissal script
        // has been injected.
        new MainThreadHandler(Looper.getMainLooper()).postDelayed(new BlankPageRunnable(this), 1000);
        // Macros in the close URLs are resolved before the URLs are pinged, and the connectivity
        // check is built from the renderer's context.
        TrackingPinger.trackAll(
                new NetworkConnectivityCheck(HtmlAdRenderer.getContext(renderer)),
                HtmlAdRenderer.getMacroResolver(renderer).resolveMacros(HtmlAdRenderer.getTrackingUrls(renderer).getCloseUrls()));
    }
}
