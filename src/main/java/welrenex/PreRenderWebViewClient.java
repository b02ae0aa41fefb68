package welrenex;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iab.omid.library.iqzone.adsession.AdSession;
import com.iab.omid.library.iqzone.adsession.AdSessionConfiguration;
import com.iab.omid.library.iqzone.adsession.AdSessionContext;
import com.iab.omid.library.iqzone.adsession.Owner;

import java.io.ByteArrayInputStream;
import java.util.regex.Pattern;

public class PreRenderWebViewClient extends WebViewClient {
    public final PreRenderCallback callback;

    public PreRenderWebViewClient(PreRenderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AdRenderer.getLog().debug("pre render done ");
        if (AdRenderer.isOmsdkEnabled(callback.renderer) && AdRenderer.getAdSession(callback.renderer) == null) {
            Owner owner = Owner.NATIVE;
            Owner mediaEventsOwner = null;
            boolean isAutoPlayEnabled = false;
            String customReferenceData = "";
            try {
                AdSessionContext adSessionContext = AdSessionContext
                        .createHtmlAdSessionContext(AdRenderer.getAdData(callback.renderer).getPartner(), view, customReferenceData);
                AdSessionConfiguration adSessionConfiguration = AdSessionConfiguration
                        .createAdSessionConfiguration(owner, mediaEventsOwner, isAutoPlayEnabled);
                AdSession adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
                AdRenderer.setAdSession(callback.renderer, adSession);
                AdRenderer.getAdSession(callback.renderer).registerAdView(view);
                try {
                    if (ViewUtils.hasCloseButton((ViewGroup) view.getRootView())) {
                        View closeButton = view.getRootView().findViewById(ViewIds.CLOSE_BUTTON);
                        AdRenderer.getAdSession(callback.renderer).addFriendlyObstruction(closeButton);
                    }
                } catch (java.lang.Exception e) {
                    AdRenderer.getLog().debug("vast couldn't get close button for omsdk");
                }
                AdRenderer.getLog().debug("DEBUG OMSDK adSession.start() 2");
                AdRenderer.getAdSession(callback.renderer).start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AdRenderer.getLog().debug("error:" + failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdRenderer.getLog().debug("swallowing " + url);
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        AdRenderer.getLog().debug("resource " + url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        AdRenderer.getLog().debug("shouldInterceptRequest " + url);

        String blacklist = (String) callback.renderer.getOptions().get("PRE_RENDER_BLACKLIST");

        if (blacklist != null) {
            if (!blacklist.equals("")) {
                String[] list = blacklist.split("!!!");
                for (String blacklistItem : list) {
                    if (Pattern.compile(blacklistItem).matcher(url).find()) {
                        AdRenderer.getLog().debug("overriding " + url);
                        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream("{}".getBytes()));
                    }
                }
            }
        }

        return super.shouldInterceptRequest(view, url);
    }
}
