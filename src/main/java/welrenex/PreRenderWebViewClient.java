/*
 * Watches the temporary WebView used for pre-rendering. It logs page completion, errors and
 * resource loads, and cancels every navigation. Any request whose URL matches a pattern from the
 * renderer's PRE_RENDER_BLACKLIST option is answered with an empty JSON object instead of being
 * fetched.
 */
package welrenex;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
        HtmlAdRenderer.getLog().debug("pre render done ");
        // The measurement session belongs to the WebView that is shown, which
        // HtmlAdWebViewClient starts once its page has loaded; this one only warms the cache.
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        HtmlAdRenderer.getLog().debug("error:" + failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        HtmlAdRenderer.getLog().debug("swallowing " + url);
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        HtmlAdRenderer.getLog().debug("resource " + url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        HtmlAdRenderer.getLog().debug("shouldInterceptRequest " + url);

        // Patterns are separated by "!!!"; for example "track!!!pixel" gives two regexes. An
        // absent or empty option lets every request through.
        String blacklist = callback.renderer.getOptions().get("PRE_RENDER_BLACKLIST");

        if (blacklist != null) {
            if (!blacklist.equals("")) {
                String[] list = blacklist.split("!!!");
                for (String blacklistItem : list) {
                    // find() accepts a match anywhere in the URL, so the pattern "track" matches
                    // "a/track?id=1". Each pattern is compiled again on every request.
                    if (Pattern.compile(blacklistItem).matcher(url).find()) {
                        HtmlAdRenderer.getLog().debug("overriding " + url);
                        // The first matching pattern wins, and the page receives a "{}" body in
                        // place of the real response.
                        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream("{}".getBytes()));
                    }
                }
            }
        }

        // URLs that match no pattern get the default WebViewClient handling.
        return super.shouldInterceptRequest(view, url);
    }
}
