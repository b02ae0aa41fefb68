/*
 * Builds an HTML ad from the string options held by BaseAd and shows it in a WebView. The
 * constructor reads WEBVIEW_CONTENT, strips its backslashes and rejects blank content, then
 * prepares the tracking URLs, the macro resolver and the optional Open Measurement script.
 * onAdEvent creates and configures the WebView, wraps the content into a full page, pushes a
 * layout into a shared ValueHolder and hands it to RenderCallbacks. Work queued with the
 * ShownTaskQueue waits until onShown releases it. When CONSTRUCT_ON_SHOW is set, the page is
 * loaded only in showAd. HtmlAdWebViewClient reaches this state through the static accessors and
 * calls back into handleClick and addLoadingSpinner.
 */
package welrenex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iab.omid.library.iqzone.ScriptInjector;
import com.iab.omid.library.iqzone.adsession.AdEvents;
import com.iab.omid.library.iqzone.adsession.AdSession;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Renders an HTML ad, a WEBVIEW_CONTENT record without the MRAID script, in a WebView.
 */
public class HtmlAdRenderer extends BaseAd {
    public static final Logger log = LoggerFactory.getLogger(HtmlAdRenderer.class);

    public final MacroResolver macroResolver;
    public final AdRequestCallback listener;
    public final InitGuard guard = new InitGuard();
    public final Context context;
    public final SdkEnvironment adContext;
    public final String html;
    /**
     * Collects the runnables passed to runWhenShown and is released by markShown in onShown; it is
     * built on the executor given to the constructor.
     */
    public final ShownTaskQueue taskQueue;
    public final RelativeLayout container;
    /**
     * Impression and click URL lists read from the options; every ping below first resolves them
     * through macroResolver.
     */
    public TrackingUrls trackingUrls;
    public final Executor executor;
    /**
     * Raw WEBVIEW_CONTENT before backslash stripping; the shown code reads it only for SHOW_LOGS
     * output.
     */
    public final String originalContent;
    public boolean clickHandled;
    /**
     * Open Measurement script from the SdkEnvironment; omsdkEnabled stays true after the
     * constructor only when this is non-null.
     */
    public String omsdkScript;
    public boolean omsdkEnabled = false;
    /**
     * Set by HtmlAdWebViewClient.onPageFinished on the first finished page while omsdkEnabled is
     * true; it is null until then.
     */
    public AdSession adSession;
    /**
     * Created anew on every onAdEvent call and null before the first one.
     */
    public WebView webView;
    /**
     * Final page text built in onAdEvent; showAd loads it itself only when CONSTRUCT_ON_SHOW is
     * "true".
     */
    public String renderedHtml;
    public boolean clicked = false;
    /**
     * Read by HtmlAdWebViewClient.onPageFinished to skip the page loaded after dismissal;
     * volatile, so a write made on another thread is seen there.
     */
    public volatile boolean dismissed;

    /**
     * Throws HtmlRenderException when WEBVIEW_CONTENT is missing or is blank after its backslashes
     * are removed; every other option is optional.
     */
    public HtmlAdRenderer(Context context, SdkEnvironment adContext, Map<String, String> options, AdRequestCallback listener, ExecutorService executor)
            throws HtmlRenderException {
        super(options);
        guard.check();
        taskQueue = new ShownTaskQueue(executor);
        this.adContext = adContext;
        this.executor = executor;
        this.listener = listener;
        this.context = context;
        trackingUrls = new TrackingUrls(options);
        try {
            // Boolean.parseBoolean returns false for a missing key and for any text other than a
            // case-insensitive "true".
            omsdkEnabled = Boolean.parseBoolean(this.getOptions()
                .get("OMSDK_ENABLED"));
        } catch (Exception e) {
            log.debug("Unable to parse OMSDK_ENABLED: " + e);
        }
        if (omsdkEnabled) {
            // A null script switches Open Measurement off, so later code never injects or measures
            // without a script.
            omsdkScript = SdkEnvironmentImpl.forAdData(adContext).getScript();
            omsdkEnabled = omsdkScript != null;
        }
        originalContent = this.getOptions().get("WEBVIEW_CONTENT");
        if ("true".equals(this.getOptions().get("SHOW_LOGS"))) {
            if (originalContent != null) {
                log.debug("CONTENTLOGZ ORIGINALCONTENTURL:");
                int j = 0;
                int size = 2048;
                // Logs the content in 2048-character slices; for example, 5000 characters give
                // slices of 2048, 2048 and 904.
                while (j < originalContent.length()) {
                    log.debug(originalContent.substring(j, Math.min(
                        originalContent.length(), j + size)));
                    j += size;
                }
            }
        }
        String content = this.getOptions().get("WEBVIEW_CONTENT");

        if (content != null && !"true".equals(this.getOptions().get(
            "DONT_ESCAPE_RAW"))) {
            // The regex "\\\\" matches a single backslash, so every backslash is removed; for
            // example, <a href=\"x\"> becomes <a href="x">. DONT_ESCAPE_RAW set to "true" keeps
            // them.
            content = content.replaceAll("\\\\", "");
        }
        html = content;

        // The check runs after stripping, so content made only of backslashes also ends here.
        if (StringUtils.isBlank(html)) {
            throw new HtmlRenderException("Nothing to render");
        }

        // This container is placed inside the WebView by showAd under CONSTRUCT_ON_SHOW, and
        // onPageFinished removes it again.
        container = (RelativeLayout) new ClickthroughView(context).getView();
        container.setBackgroundColor(Color.BLACK);

        if ("true".equals(this.getOptions().get("ENABLE_COOKIES_GLOBAL"))) {
            // CookieManager is process-wide, so this setting reaches every WebView in the app and
            // not only this ad.
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptFileSchemeCookies(true);
            cm.setAcceptCookie(true);
            cm.acceptCookie();
        }


        // Captured once here; the supplier gives MacroResolver the milliseconds elapsed since
        // construction, e.g. 1500 when it is asked 1.5 s later.
        final long start = System.currentTimeMillis();
        macroResolver = new MacroResolver(this.getOptions(),
                new AbstractSupplier<Long>() {
                    public Long get() {
                        return (System.currentTimeMillis() - start);
                    }
                }
        );
        // The OMID impression waits for the session, which starts when the page has loaded, so it
        // is reported at show either way.
        if ("true".equalsIgnoreCase(this.getOptions().get(
                "IMPRESSIONS_ON_LOAD"))) {
            // Fired at construction only when IMPRESSIONS_ON_LOAD is set; showAd checks the same
            // option and skips its own URL ping, so the URLs are pinged once.
            TrackingPinger.trackAll(new NetworkConnectivityCheck(this.context),
                    macroResolver.resolveMacros(this.trackingUrls.getImpUrls()));
        }
    }

    /**
     * Does nothing while the view is detached; otherwise both dimensions of the view's existing
     * LayoutParams become MATCH_PARENT, and updateViewLayout re-applies them.
     */
    public static void fillParent(final View view) {
        final ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            final ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
            layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((ViewGroup) parent).updateViewLayout(view, layoutParam);
        }
    }

    public static Logger getLog() {
        return log;
    }

    /**
     * Static bridges through which HtmlAdWebViewClient and the rest of the package reach this
     * renderer's state and methods.
     */
    public static void triggerShow(HtmlAdRenderer renderer) {
        renderer.showAd();
    }

    public static void runClick(HtmlAdRenderer renderer, ValueHolder<RelativeLayout> holder) {
        renderer.handleClick(holder);
    }

    public static void runAddLoadingSpinner(HtmlAdRenderer renderer, ValueHolder<RelativeLayout> holder) {
        renderer.addLoadingSpinner(holder);
    }

    public static Context getContext(HtmlAdRenderer renderer) {
        return renderer.context;
    }

    public static TrackingUrls getTrackingUrls(HtmlAdRenderer renderer) {
        return renderer.trackingUrls;
    }

    public static MacroResolver getMacroResolver(HtmlAdRenderer renderer) {
        return renderer.macroResolver;
    }

    public static boolean isOmsdkEnabled(HtmlAdRenderer renderer) {
        return renderer.omsdkEnabled;
    }

    public static AdSession getAdSession(HtmlAdRenderer renderer) {
        return renderer.adSession;
    }

    public static SdkEnvironment getAdContext(HtmlAdRenderer renderer) {
        return renderer.adContext;
    }

    /**
     * Returns the session it stored, so a caller can use the result directly.
     */
    public static AdSession setAdSession(HtmlAdRenderer renderer, AdSession adSession) {
        renderer.adSession = adSession;
        return adSession;
    }

    public static WebView getWebView(HtmlAdRenderer renderer) {
        return renderer.webView;
    }

    public static RelativeLayout getContainer(HtmlAdRenderer renderer) {
        return renderer.container;
    }

    public static String getRenderedHtml(HtmlAdRenderer renderer) {
        return renderer.renderedHtml;
    }

    public static String getOmsdkScript(HtmlAdRenderer renderer) {
        return renderer.omsdkScript;
    }

    @Override
    public void onAdEvent(final RenderCallbacks adCallback) {

        final ValueHolder<RelativeLayout> holder = new ValueHolder<RelativeLayout>();

        webView = new WebView(context);

        // Queued first; it runs only after onShown calls taskQueue.markShown.
        taskQueue.runWhenShown(new ShownRunnable(this));

        if ("true".equals(this.getOptions().get("ENABLE_COOKIES"))) {
            try {
                CookieManager cm = CookieManager.getInstance();
                // Third-party cookies for this WebView only; the NoSuchMethodError catch covers
                // platforms whose CookieManager lacks the method.
                cm.setAcceptThirdPartyCookies(webView, true);
            } catch (NoSuchMethodError ex) {
            }
        }

        // Without PRE_RENDER the cache is cleared and the default mode is used. With it, cached
        // resources are preferred over the network.
        if (!"true".equals(this.getOptions().get("PRE_RENDER"))) {
            webView.clearCache(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setFocusable(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setScrollContainer(false);

        if("true".equals(this.getOptions().get("MIXED_CONTENT"))) {
            try{
                // Lets an https page load http resources; platforms without the method are skipped
                // through the catch.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            } catch (NoSuchMethodError ex) {

            }
        }

        webView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Needed for the ad's own scripts, for the script bridge below and for the ON_SHOWN_JS
        // injection in showAd.
        settings.setJavaScriptEnabled(true);

        try{
            // Lets media play without a user tap; the catch covers platforms without this setting.
            settings.setMediaPlaybackRequiresUserGesture(false);
        } catch (NoSuchMethodError ex){

        }

        try {
            // Presence of the key is enough, whatever its value. The page then gets a bridge
            // object whose onCloseSelected dismisses the ad and whose onInstallSelected runs
            // handleManualClickthrough.
            if(this.getOptions().get("ZPLAY_PLAYABLE_API_SDKMODS_ENABLED") != null) {

                webView.addJavascriptInterface(
                        new JsBridge(
                                new Callback<Void, Void>() {
                                    public Void call(Void v_) {
                                        adCallback.onAdDismissed();
                                        return null;
                                    }
                                },
                                new Callback<Void, Void>() {
                                    public Void call(Void v_) {
                                        handleManualClickthrough(adCallback, holder);
                                        return null;
                                    }
                                }
                        ),
                        "ZPLAYAds"
                );

            }
        } catch (Exception e) {
            log.debug(e.toString());
        }

        // Build.VERSION.SDK is the API level as a string; plugins are switched on only for level 7
        // and below.
        if (Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.ECLAIR_MR1) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        settings.setUseWideViewPort(false);

        if (this.getOptions().get("WEBVIEW_SCROLL_ENABLE") != null) {
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
        } else {
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
        }

        // The client shares the same holder, so its URL handling can add the spinner and resize
        // the layout this method pushes.
        webView.setWebViewClient(new HtmlAdWebViewClient(this, adCallback, holder));
        webView.setWebChromeClient(new WebChromeClient());
        String htmlPrefix = this.getOptions().get("AD_UNIT_HTML_PREFIX");
        String htmlPostfix = this.getOptions().get("AD_UNIT_HTML_POSTFIX");
        // Reads the same key as htmlPostfix but keeps the raw text; the second branch below
        // compares it with "true".
        String htmlPostfixNoStyle = this.getOptions().get(
                "AD_UNIT_HTML_POSTFIX");
        // Prefix and postfix count only as a pair: if either is missing, both are dropped. For
        // example, a prefix "<div>" with no postfix leaves both null.
        if (htmlPrefix != null && htmlPostfix != null) {
            htmlPostfix = htmlPostfix.replaceAll("\\\\", "");
            htmlPrefix = htmlPrefix.replaceAll("\\\\", "");
        } else {
            htmlPrefix = null;
            htmlPostfix = null;
        }
        String finalBase = null;

        final String adHtml = html;
        // Matches only the exact lowercase tag, so "<body class='x'>" does not count as a body.
        boolean hasBody = adHtml.contains("<body>");

        // With a full pair, the stripped ad content is placed between the pair unchanged.
        if (htmlPrefix != null && htmlPostfix != null) {
            log.debug("htmlBase uses our prefix/postfix html");
            finalBase = htmlPrefix + html
                    + htmlPostfix;
            log.debug("added together " + finalBase);
        } else if (adHtml.contains("<html>") && htmlPostfixNoStyle != null
                && htmlPostfixNoStyle.equals("true")) {

            log.debug("htmlBase uses its own html");
            // the ad brings its own page: keep only its body content and wrap it in our page
            if (hasBody) {

                if (htmlPrefix == null) {
                    htmlPrefix = "<!DOCTYPE HTML><html><head><style type='text/css'>body{background: black}img{position:absolute; left:0; top:0; height: 100%; width: 100%;}div{max-width: 100%; max-height: 100%;}</style></head><body>";
                }
                if (htmlPostfix == null) {
                    htmlPostfix = "</body></html>";
                }
                // For "<html><body>X</body></html>", "<body>" starts at 6, so beginIndex is 12,
                // endIndex is 13 and the kept body is "X".
                int beginIndex = adHtml.indexOf("<body>") + "<body>".length();
                int endIndex = adHtml.indexOf("</body>", beginIndex);
                // without a closing tag the body runs to the end of the page
                String adHtmlCopy = adHtml.substring(beginIndex, endIndex < 0 ? adHtml.length() : endIndex);

                finalBase = htmlPrefix + adHtmlCopy + htmlPostfix;

            } else {
                log.debug("htmlbase untouched");
                // A page with "<html>" but without a plain "<body>" tag is loaded as the ad sent
                // it.
                finalBase = adHtml;
            }

        } else {
            log.debug("htmlBase uses our html");
            // Both pieces are null here, because a set pair takes the first branch. The page is
            // the built-in head, then the ad, wrapped in body tags when it has none, then
            // "</html>". For example, "<p>Hi</p>" becomes the head followed by
            // "<body><p>Hi</p></body></html>".
            finalBase = htmlPrefix
                    != null ? htmlPrefix
                    : "<!DOCTYPE HTML><html><head><style type='text/css'>body{background: black}img{position:absolute; left:0; top:0; height: 100%; width: 100%;}div{max-width: 100%; max-height: 100%;}</style></head>"
                    + (!hasBody ? "<body>" : "") + adHtml + (!hasBody ? "</body>" : "")
                    + (htmlPostfix != null ? htmlPostfix : "</html>");
        }

        // Only presence of the key matters; the stripped ad content is then rendered with no
        // wrapping at all.
        if (this.getOptions().containsKey("USE_HTMLBASE")) {
            log.debug("use htmlbase");
            renderedHtml = adHtml;
        } else if (this.getOptions().containsKey("UNESCAPE_SPECIAL")) {
            // Turns the literal text u003d into = and u0026 into &. For example, "a u0026 b"
            // becomes "a & b".
            String unEscaped = finalBase.replaceAll("u003d", "=");
            unEscaped = unEscaped.replaceAll("u0026", "&");
            // The CDATA markers are trimmed only when the page starts with "CDATA["; the trailing
            // "]]>" is removed only in that case.
            if (unEscaped.startsWith("CDATA[")) {
                unEscaped = unEscaped.substring("CDATA[".length(), unEscaped.length());
                if (unEscaped.endsWith("]]>")) {
                    unEscaped = unEscaped.substring(0, unEscaped.length() - "]]>".length());
                }
            }
            renderedHtml = unEscaped;
        } else {
            renderedHtml = finalBase;
        }
        if ("true".equals(this.getOptions().get("SHOW_LOGS"))) {
            log.debug("CONTENTLOGZ URLFINALBASE:");
            int i = 0;
            int size = 2048;
            while (i < renderedHtml.length()) {
                log.debug(renderedHtml.substring(i, Math.min(renderedHtml.length(), i + size)));
                i += size;
            }
        }

        // In the Dynamic and Scaled branches this callback is handed to the layout; the other
        // branches call it directly.
        PreRenderCallback preRenderCallback = new PreRenderCallback(this);
        webView.bringToFront();

        webView.requestFocus(View.FOCUS_DOWN);

        webView.getSettings().setLayoutAlgorithm(
            WebSettings.LayoutAlgorithm.NORMAL);
        // Read once here; taps and the bridge's install call then use the captured value.
        final boolean manualClickthrough = "true".equalsIgnoreCase(this
                .getOptions()
                .get("MANUAL_CLICKTHROUGH"));
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent m) {

                int action = m.getAction();
                // a tap is one click, reported when the finger lifts
                if (action == MotionEvent.ACTION_UP) {
                    // The view takes focus first if it lacks it, then the tap is reported.
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    //this is where i track the gesture
                    listener.adClicked();
                    if (manualClickthrough) {
                        // With MANUAL_CLICKTHROUGH, each lift also pings the click URLs and opens
                        // CLICK_PROPERTY.
                        handleManualClickthrough(adCallback, holder);
                    }

                }
                // Returning false lets the WebView still handle the touch, so links and page
                // scripts receive it.
                return false;
            }

        });

        webView.setBackgroundColor(Color.BLACK);
        // The measured size comes from AD_UNIT_SIZE_WIDTH and AD_UNIT_SIZE_HEIGHT, falling back to
        // the AD_SPACE values. Each is read as dp and converted to pixels. A value that is not a
        // number keeps WRAP_CONTENT, and " 320 " parses after trim.
        if (this.getOptions().get("WEBVIEW_SIZE_MEASURED") != null) {
            int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            String widthOption = this.getOptions().get("AD_UNIT_SIZE_WIDTH");
            String heightOption = this.getOptions().get("AD_UNIT_SIZE_HEIGHT");

            if (widthOption == null) {
                widthOption = this.getOptions().get("AD_SPACE_WIDTH");
            }
            if (heightOption == null) {
                heightOption = this.getOptions().get("AD_SPACE_HEIGHT");
            }

            log.info(" ad content width " + widthOption);
            log.info("ad content height " + heightOption);
            if (widthOption != null) {
                try {
                    width = DensityUtil.dpToPx(context.getResources(),
                            Integer.parseInt(widthOption.trim()));
                } catch (NumberFormatException ex) {
                    log.error("ERROR:", ex);
                }
            }

            if (heightOption != null) {
                try {
                    height = DensityUtil.dpToPx(context.getResources(),
                            Integer.parseInt(heightOption.trim()));
                } catch (NumberFormatException ex) {
                    log.error("ERROR:", ex);
                }
            }

            // DYNAMIC_FILL_SIZE wins over WEBVIEW_SIZE_MEASURED_SCALED. The scaled layout also
            // needs API 11 or higher; otherwise a fixed-size RelativeLayout is used.
            if ("true".equals(this.getOptions().get("DYNAMIC_FILL_SIZE"))) {
                log.debug("dynamic fill size");
                holder.push(new DynamicFillLayout(this.context, width, height,
                    webView, preRenderCallback));
            } else if ("true".equals(this.getOptions().get(
                "WEBVIEW_SIZE_MEASURED_SCALED"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                log.debug("webview size measured scaled");
                holder.push(new ScaledFillLayout(this.context, width,
                    height, webView, preRenderCallback));
            } else {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    width, height);
                // Centring applies unless NOT_CENTERED is "true"; the same rule repeats in the
                // branches below.
                if (!"true".equals(this.getOptions().get("NOT_CENTERED"))) {
                    log.debug("centered in parent 1");
                    layoutParams
                        .addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                RelativeLayout base = new RelativeLayout(this.context);
                preRenderCallback.call(null);
                holder.push(base);
                base.addView(webView, layoutParams);
            }
        } else {
            // Without WEBVIEW_SIZE_MEASURED the WebView fills its parent, unless
            // WEBVIEW_SIZE_WRAP_CONTENT is present with any value.
            int width = RelativeLayout.LayoutParams.MATCH_PARENT;
            int height = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (this.getOptions().get("WEBVIEW_SIZE_WRAP_CONTENT") != null) {
                log.debug("wrapping content");
                width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, height);
            if (!"true".equals(this.getOptions().get("NOT_CENTERED"))) {
                log.debug("centered in parent 2");
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            RelativeLayout base = new RelativeLayout(this.context);
            holder.push(base);
            preRenderCallback.call(null);
            base.addView(webView, layoutParams);
        }

        // Replaces the size chosen above with MATCH_PARENT on whichever layout was pushed into
        // holder.
        if ("true".equals(this.getOptions().get("MATCH_PARENT"))) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            if (!"true".equals(this.getOptions().get("NOT_CENTERED"))) {
                log.debug("centered in parent 3");
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            holder.getValue().updateViewLayout(webView, lp);
        }

        // Colours the pushed layout, not the WebView, which was set to black earlier.
        if ("true".equals(this.getOptions().get("BACKGROUND_TRANSPARENT"))) {
            holder.getValue().setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.getValue().setBackgroundColor(Color.BLACK);
        }

        // Hands the pushed layout to the caller, together with a listener bound to this renderer
        // and holder and the shared macro resolver.
        adCallback.onAdViewReady(new AdViewContainer(adContext, holder.getValue()),
            new RenderEngineListener(this, holder), macroResolver);
    }

    @Override
    public void onShown() {
        // The resolver is marked before the queue is released, so tasks queued in onAdEvent run
        // only after the resolver has been told of the show.
        macroResolver.markShown();
        log.debug("ad view shown");
        taskQueue.markShown();
    }

    private final class JsBridge {
        private Callback<Void, Void> closeCallback;
        private Callback<Void, Void> installCallback;

        public JsBridge(Callback<Void, Void> closeCallback, Callback<Void, Void> installCallback) {
            this.closeCallback = closeCallback;
            this.installCallback = installCallback;
        }

        @JavascriptInterface
        public void onCloseSelected() {
            this.closeCallback.call(null);
        }

        @JavascriptInterface
        public void onInstallSelected() {
            this.installCallback.call(null);
        }

    }

    /**
     * Pings the click URLs unless FIRE_CLICKS_FOR_MANUAL_CLICKTHROUGH is exactly "false". It then
     * opens CLICK_PROPERTY on the main thread, because a bridge call arrives on a background
     * thread and the spinner touches views. With a missing or blank URL only the pings happen.
     * Unlike handleClick it has no once-only guard.
     */
    public final void handleManualClickthrough(final RenderCallbacks adCallback, final ValueHolder<RelativeLayout> holder) {
        try {
            log.debug("handleManualClickthrough");
            if (!"false".equals(this.getOptions().get("FIRE_CLICKS_FOR_MANUAL_CLICKTHROUGH"))) {
                TrackingPinger.trackAll(new NetworkConnectivityCheck(this.context),
                        this.macroResolver.resolveMacros(this.trackingUrls.getClickUrls()));
            }
            final String clickUrl = this.getOptions().get("CLICK_PROPERTY");
            log.debug("handleManualClickthrough manualClickDestURL = " + clickUrl);
            if (clickUrl != null && !clickUrl.trim().isEmpty()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(clickUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        addLoadingSpinner(holder);
                        if ("true".equals(getOptions().get("VIDEO_CALLBACKS_SPECIAL"))) {
                            adCallback.onFinished(false);
                        }
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            log.error("ERROR:", ex);
                        }
                    }
                });
            }
        } catch (ActivityNotFoundException ex) {
            log.error("ERROR:", ex);
        }
    }

    /**
     * Acts only on the first call, since both flags are set together. It reports the click and
     * pings the click URLs unless DONT_FIRE_CLICK_TRACKERS is set. Later navigations that reach it
     * through the WebViewClient report nothing more.
     */
    public final void handleClick(ValueHolder<RelativeLayout> holder) {
        if (!clickHandled && !clicked) {
            clicked = true;
            clickHandled = true;
            this.listener.adClicked();

            if (!"true".equalsIgnoreCase(this.getOptions().get("DONT_FIRE_CLICK_TRACKERS"))) {
                TrackingPinger.trackAll(new NetworkConnectivityCheck(this.context),
                        this.macroResolver.resolveMacros(this.trackingUrls.getClickUrls()));
            }
            // CLICK_FREELY makes the WebView fill its layout after the first click.
            if ("true".equals(this.getOptions().get("CLICK_FREELY"))) {
                final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.getValue().updateViewLayout(webView, lp);

            }

        }
    }

    /**
     * Adds a centred ProgressBar to the pushed layout and sets it to GONE after 2000 ms; the bar
     * stays attached, and each call adds another one.
     */
    public final void addLoadingSpinner(ValueHolder<RelativeLayout> holder){
        final RelativeLayout.LayoutParams progParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        final ProgressBar pb = new ProgressBar(context);
        pb.setVisibility(ProgressBar.VISIBLE);
        holder.getValue().addView(pb, progParams);
        new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                pb.setVisibility(ProgressBar.GONE);
            }
        }, 2000);
    }

    /**
     * Run once the ad is shown. It loads the page itself under CONSTRUCT_ON_SHOW, schedules
     * ON_SHOWN_JS, fires the impression URL ping and the Open Measurement impression, then applies
     * the view options.
     */
    public final void showAd() {
        log.debug("do shown shit");
        if ("true".equals(this.getOptions().get("CONSTRUCT_ON_SHOW"))) {
            if (this.webView != null && renderedHtml != null) {

                log.debug("CONSTRUCT_ON_SHOW HIT");

                // The container stays inside the WebView until onPageFinished removes it.
                webView.addView(container);

                String base = this.getOptions().get("BASE_URL");
                // A missing or blank BASE_URL becomes null, so loadDataWithBaseURL gets no base
                // URL.
                base = (base == null || base.trim().equals("")) ? null : base;
                SchemaAdLoader.log("finalBase ", renderedHtml);
                if (omsdkEnabled) {
                    try {
                        // ScriptInjector places the measurement script into the page text before
                        // loading; the two library exceptions are caught, and in that case nothing
                        // is loaded.
                        String script = ScriptInjector.injectScriptContentIntoHtml(omsdkScript,
                                renderedHtml);
                        webView.loadDataWithBaseURL(base, script,
                                "text/html", "UTF-8", "");
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else {
                    webView.loadDataWithBaseURL(base, renderedHtml, "text/html", "UTF-8", null);
                }
            }
        }

        // The script runs 200 ms after show by default. ON_SHOWN_JS_TIMER replaces that delay, and
        // a non-numeric value throws NumberFormatException out of showAd.
        long onShownJsDelay = 200;
        if(getOptions().get("ON_SHOWN_JS_TIMER") != null) {
            onShownJsDelay = Integer.parseInt(getOptions().get("ON_SHOWN_JS_TIMER"));
        }
        new MainThreadHandler().postDelayed(new Runnable() {
            public void run() {
                String js = getOptions().get("ON_SHOWN_JS");
                if (js != null) {
                    WebViewInjector.injectJavaScript(js, webView);
                }
            }
        }, onShownJsDelay);
        // DONT_FIRE_IMP_TRACKERS suppresses both the URL ping and the Open Measurement impression.
        if (!"true".equalsIgnoreCase(this.getOptions().get(
                "DONT_FIRE_IMP_TRACKERS"))) {
            if (!"true".equalsIgnoreCase(this.getOptions().get(
                    "IMPRESSIONS_ON_LOAD"))) {
                TrackingPinger.trackAll(new NetworkConnectivityCheck(this.context),
                        macroResolver.resolveMacros(this.trackingUrls.getImpUrls()));
            }
            if (omsdkEnabled) {
                try {
                    // Uses the session created in onPageFinished; the library's
                    // IllegalArgumentException and IllegalStateException are caught and printed.
                    AdEvents adEvents = AdEvents.createAdEvents(adSession);
                    adEvents.impressionOccurred();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

        ViewUtils.applyOptions(webView, getOptions());
    }
}
