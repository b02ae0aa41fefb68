package welrenex;

import android.os.Looper;
import android.widget.RelativeLayout;

public class RenderEngineListener implements LifecycleCallback {
    public final AdRenderer renderer;
    public final ValueHolder<RelativeLayout> holder;

    public RenderEngineListener(AdRenderer renderer, ValueHolder<RelativeLayout> holder) {
        this.renderer = renderer;
        this.holder = holder;
    }

    @Override
    public void stop() {
        AdRenderer.fillParent(holder.getValue());
        AdRenderer.fillParent(AdRenderer.getWebView(renderer));
    }

    @Override
    public void start() {
        AdRenderer.getLog().debug("onDismissed url render engine");
        renderer.dismissed = true;
        if (AdRenderer.isOmsdkEnabled(renderer) && AdRenderer.getAdSession(renderer) != null) {
            AdRenderer.getAdSession(renderer).finish();
            AdRenderer.setAdSession(renderer, null);
        }

        final String js = (String) renderer.getOptions().get("ON_DISMISSED_JS");
        if (js != null) {
            WebViewInjector.injectJavaScript(js, AdRenderer.getWebView(renderer));
        }
        new MainThreadHandler(Looper.getMainLooper()).postDelayed(new ReloadRunnable(this), 1000);
        TrackingPinger.trackAll(
                new NetworkConnectivityCheck(AdRenderer.getContext(renderer)),
                AdRenderer.getMacroResolver(renderer).resolveMacros(AdRenderer.getTrackingUrls(renderer).getCloseUrls()));
    }
}
