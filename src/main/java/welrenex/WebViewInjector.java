package welrenex;

import android.webkit.WebView;

public class WebViewInjector
{
    public static final Logger LOGGER = LoggerFactory.getLogger(WebViewInjector.class);

    /**
     * The script is sent as a javascript: URL from a task posted to the WebView, so it runs in
     * whatever page is loaded then.
     */
    public static void injectJavaScript(final String injection, final WebView webView)
    {
        if (webView == null) {
            getLogger().warn(
                    (new StringBuilder()).append("Attempted to inject Javascript into WebView while was not attached:\n\t")
                    .append(injection).toString());
            return;
        }
        webView.post(new Runnable() {

            @Override
            public void run()
            {
                try {
                    String sTemp = injection;
                    // The script is logged in two halves; a 9-character script logs 4 characters,
                    // then 5.
                    int iLen = sTemp.length() / 2;
                    getLogger().debug((new StringBuilder()).append("Injecting Javascript into WebView:\n\t").append(sTemp.substring(0, iLen)).toString());
                    getLogger().debug(sTemp.substring(iLen, injection.length()));

                    webView.loadUrl((new StringBuilder()).append("javascript:").append(injection).toString());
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
