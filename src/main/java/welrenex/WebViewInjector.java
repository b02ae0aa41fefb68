/*
 * Runs a JavaScript string in a WebView by posting a javascript: URL load to the view, logging the
 * script in two halves.
 */
package welrenex;

import android.webkit.WebView;

public class WebViewInjector
{
    public static final Logger LOGGER = LoggerFactory.getLogger(WebViewInjector.class);

    public static void injectJavaScript(final String injection, final WebView webView)
    {
        if (webView == null) {
            getLogger().warn(
                    "Attempted to inject Javascript into WebView while was not attached:\n\t" + injection);
            return;
        }
        // The load runs later on the WebView's own thread, so exceptions are only logged there and
        // never reach the caller.
        webView.post(new Runnable() {

            @Override
            public void run()
            {
                try {
                    // For a 7-character script, half is 3, so the first log line shows characters
                    // 0 to 2 and the second shows 3 to 6.
                    int half = injection.length() / 2;
                    getLogger().debug("Injecting Javascript into WebView:\n\t" + injection.substring(0, half));
                    getLogger().debug(injection.substring(half, injection.length()));

                    webView.loadUrl("javascript:" + injection);
                } catch (Exception e) {
                    getLogger().debug("injectJavaScript blew up with error: " + e);
                }
            }
        });
    }

    public static Logger getLogger()
    {
        return LOGGER;
    }

}
