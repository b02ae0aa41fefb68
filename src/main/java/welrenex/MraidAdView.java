package welrenex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.iab.omid.library.iqzone.ScriptInjector;
import com.iab.omid.library.iqzone.adsession.AdEvents;
import com.iab.omid.library.iqzone.adsession.AdSession;
import com.iab.omid.library.iqzone.adsession.AdSessionConfiguration;
import com.iab.omid.library.iqzone.adsession.AdSessionContext;
import com.iab.omid.library.iqzone.adsession.Owner;
import com.welrenex.imd.MraidInterface;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Every behaviour switch is a string from getOptions(). Each is either compared with the literal
 * "true" (case-sensitive unless equalsIgnoreCase is used) or only tested for presence with
 * containsKey or a null check, so a presence-tested key set to "false" still turns its feature on.
 */
public class MraidAdView extends BaseAd {

    public static final Logger LOG = LoggerFactory.getLogger(MraidAdView.class);

    /**
     * Close-button anchors for resize; each holds an android Gravity mask that Gravity.apply uses
     * to place the 50 dp close square inside the resized rectangle.
     */
    public enum ClosePosition {
        TOP_LEFT(Gravity.LEFT | Gravity.TOP),
        TOP_CENTER(Gravity.CENTER_HORIZONTAL | Gravity.TOP),
        TOP_RIGHT(Gravity.RIGHT | Gravity.TOP),
        CENTER(Gravity.CENTER),
        BOTTOM_LEFT(Gravity.LEFT | Gravity.BOTTOM),
        BOTTOM_CENTER(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM),
        BOTTOM_RIGHT(Gravity.RIGHT | Gravity.BOTTOM);

        public final int gravity;

        private ClosePosition(int gravity) {
            this.gravity = gravity;
        }
    }

    /**
     * The MRAID view states mirrored to the page; toLowerName gives the string that setState
     * passes to mraidbridge.setState, e.g. EXPANDED becomes "expanded", using Locale.US so the
     * result does not change with the device language.
     */
    public enum ViewState {LOADING, DEFAULT, RESIZED, EXPANDED, HIDDEN;
        public String toLowerName() {
            return this.toString().toLowerCase(Locale.US);
        }
    }

    /**
     * Created in onAdEvent and null until then, which resize checks before doing anything.
     */
    public MraidWebView mraidWebView;
    /**
     * Set by playVideo, which creates a new WebView on every call; onEnded loads an empty URL into
     * it when it is present.
     */
    public WebView videoWebView;
    public final Context context;
    public final SdkEnvironment adContext;
    public final ShownTaskQueue taskQueue;
    public final MacroResolver macroResolver;
    public TrackingUrls trackingUrls;
    public final AdRequestCallback adListener;
    public RenderCallbacks adResponse;
    /**
     * The wrapped creative HTML built in onAdEvent and read by loadHtmlContent, so it must be set
     * before loadHtmlContent runs.
     */
    public String htmlBase;

    /**
     * True only when the OMSDK_ENABLED option is "true" (any case) and SdkEnvironmentImpl supplies
     * a script; the constructor, onPageFinished, loadHtmlContent and onAdViewShown all test it.
     */
    public boolean omsdkEnabled = false;
    public String omsdkScript;
    /**
     * Null until the first onPageFinished creates and starts a session; onEnded finishes it and
     * sets it back to null.
     */
    public AdSession adSession;
    public ExecutorService executor;

    /**
     * Starts at LOADING, so resize is refused until onPageFinished moves the view to DEFAULT
     * through setState.
     */
    public ViewState state = ViewState.LOADING;
    public RelativeLayout adContainer;
    /**
     * Comes from ClickthroughView; in CONSTRUCT_ON_SHOW mode onAdViewShown places it on the
     * WebView and onPageFinished removes it again.
     */
    public final RelativeLayout rootLayout;
    public final ScreenBounds screenBounds;
    public LifecycleCallback lifecycleListener;

    /**
     * Static accessors and setters that the anonymous WebView, client, listener and Runnable
     * classes below use to reach this instance's fields; each reads or writes the field directly,
     * with no checks.
     */
    public static Logger getLogger() {
        return LOG;
    }

    public static MraidWebView getWebView(MraidAdView adView) {
        return adView.mraidWebView;
    }

    public static Context getContext(MraidAdView adView) {
        return adView.context;
    }

    public static TrackingUrls getTrackingUrls(MraidAdView adView) {
        return adView.trackingUrls;
    }

    public static MacroResolver getMacroResolver(MraidAdView adView) {
        return adView.macroResolver;
    }

    public static AdRequestCallback getListener(MraidAdView adView) {
        return adView.adListener;
    }

    public static void dispatchCommand(MraidAdView adView, String command, Context context, Map<String, String> params) {
        adView.handleCommand(command, context, params);
    }

    public static boolean isOmsdkEnabled(MraidAdView adView) {
        return adView.omsdkEnabled;
    }

    public static AdSession getAdSession(MraidAdView adView) {
        return adView.adSession;
    }

    public static SdkEnvironment getAdContext(MraidAdView adView) {
        return adView.adContext;
    }

    public static AdSession setAdSession(MraidAdView adView, AdSession session) {
        return adView.adSession = session;
    }

    public static RelativeLayout getRootLayout(MraidAdView adView) {
        return adView.rootLayout;
    }

    public static RelativeLayout getAdContainer(MraidAdView adView) {
        return adView.adContainer;
    }

    public static LifecycleCallback getLifecycleListener(MraidAdView adView) {
        return adView.lifecycleListener;
    }

    public static WebView setVideoWebView(MraidAdView adView, WebView videoWebView) {
        return adView.videoWebView = videoWebView;
    }

    public static WebView getVideoWebView(MraidAdView adView) {
        return adView.videoWebView;
    }

    public static void notifyShown(MraidAdView adView) {
        adView.onAdViewShown();
    }

    public MraidAdView(Context context, SdkEnvironment adContext, Map<String, String> options, AdRequestCallback adListener, ExecutorService executor) {
        super(options);
        this.taskQueue = new ShownTaskQueue(executor);
        this.adContext = adContext;
        this.executor = executor;

        // Boolean.parseBoolean gives true only for "true" in any case and false for null or
        // anything else, so a missing option leaves OM measurement off.
        try {
            omsdkEnabled = Boolean.parseBoolean(getOptions().get("OMSDK_ENABLED"));
        } catch (Exception e) {
            LOG.debug("Unable to parse OMSDK_ENABLED: " + e);
        }

        // Measurement stays on only if the environment supplies a script to inject; a null script
        // turns it back off.
        if(omsdkEnabled) {
            omsdkScript = SdkEnvironmentImpl.forAdData(adContext).getScript();
            omsdkEnabled = omsdkScript != null;
        }

        this.adListener = adListener;
        this.context = context;

        trackingUrls = new TrackingUrls(options);

        rootLayout = (RelativeLayout) (new ClickthroughView(context)).getView();

        rootLayout.setBackgroundColor(Color.BLACK);

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // resize later reads the current and maximum rectangles from screenBounds, which is built
        // from the display density of the context's resources.
        screenBounds = new ScreenBounds(context, metrics.density);

        final String enableCookies = getOptions().get("ENABLE_COOKIES_GLOBAL");
        // Works on the process-wide CookieManager, and setAcceptFileSchemeCookies is static, so
        // this switch affects every WebView in the app, not only this ad.
        if ("true".equals(enableCookies)) {
            CookieManager cookieManager = CookieManager.getInstance();
            CookieManager.setAcceptFileSchemeCookies(true);
            cookieManager.setAcceptCookie(true);
            cookieManager.acceptCookie();
        }

        // The supplier given to MacroResolver returns the milliseconds elapsed since this point;
        // start is captured once, so a call made 1.5 seconds after construction returns 1500.
        final long start = System.currentTimeMillis();
        macroResolver = new MacroResolver(getOptions(), new AbstractSupplier<Long>() {
            @Override
            public Long get() {
                return System.currentTimeMillis() - start;
            }
        });

        final String impsOnLoad = getOptions().get("IMPRESSIONS_ON_LOAD");

        // With IMPRESSIONS_ON_LOAD "true" (any case), impression URLs are resolved and pinged now.
        // onAdViewShown tests the same option negated, so only one of the two places fires them.
        if ("true".equalsIgnoreCase(impsOnLoad)) {
            TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getImpUrls()));
            // The OM impression event is built from the current adSession;
            // IllegalArgumentException and IllegalStateException from the OM library are printed
            // and swallowed, so construction continues.
            if(omsdkEnabled) {
                try {
                    AdEvents adEvents = AdEvents.createAdEvents(adSession);
                    adEvents.impressionOccurred();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public static Map<String, String> parseQuery(URI uri) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<String, String>();
        String query = uri.getRawQuery();
        LOG.debug("query " + query + " " + uri.toString());

        if (query != null) {
            if (uri.toString().startsWith("mraid://open")) {
                queryPairs.put("url",query.substring(query.trim().indexOf("url=")+"url=".length()));
            } else {
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    // Each pair is split at its first "=", so a later "=" stays in the value:
                    // "a=b=c" gives key "a" and value "b=c".
                    int idx = pair.indexOf("=");
                    queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
            }
        }
        return queryPairs;
    }

    /**
     * Builds and configures the ad WebView for the given callbacks and decides when the page
     * loads. The show task is queued first, before any view exists. A missing WEBVIEW_CONTENT ends
     * the method with AdFailureException.
     */
    @Override
    @SneakyThrows
    public void onAdEvent(final RenderCallbacks callback) {
        // Kept for handleCommand and MraidInterface, which report dismissal, expansion and
        // readiness through it.
        adResponse = callback;

        final MraidAdView mraidAd = this;
        // The show work is handed to taskQueue.runWhenShown and, when it runs, hops to the main
        // looper, because onAdViewShown changes views and the WebView.
        taskQueue.runWhenShown(new Runnable() {

            public void run() {
                new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {

                    public void run() {
                        notifyShown(mraidAd);
                    }
                });
            }
        });

        LOG.debug("creating mraid ad");


        adContainer = new RelativeLayout(context);
        adContainer.setBackgroundColor(Color.BLACK);

        // An MraidWebView subclass that pauses itself when detached from a window and resumes when
        // attached again. Both calls look up the public onPause or onResume of the runtime class
        // by reflection, and every failure, any Throwable included, is logged and never thrown, so
        // attach and detach always complete.
        mraidWebView = new MraidWebView(context, executor) {
            @Override
            public void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                getLogger().debug("detached, pausing webview");
                try {
                    Class webClass = getWebView(MraidAdView.this).getClass();
                    Method method = webClass.getMethod("onPause");
                    method.invoke(getWebView(MraidAdView.this));
                } catch (InvocationTargetException e) {
                    getLogger().warn("Error in onPause mraid webview<1>: " + e.getMessage());
                } catch (NoSuchMethodException e) {
                    getLogger().warn("Error in onPause mraid webview<2>: " + e.getMessage());
                } catch (IllegalAccessException e) {
                    getLogger().warn("Error in onPause mraid webview<3>: " + e.getMessage());
                } catch (IllegalArgumentException e) {
                    getLogger().warn("Error in onPause mraid webview<4>: " + e.getMessage());
                } catch (Throwable t) {
                    getLogger().warn("Error in onPause mraid webview<4>: " + t.getMessage());
                }
            }
            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                getLogger().debug("attached, resuming webview");
                try {
                    Class webClass = getWebView(MraidAdView.this).getClass();
                    Method method = webClass.getMethod("onResume");
                    method.invoke(getWebView(MraidAdView.this));
                } catch (InvocationTargetException e) {
                    getLogger().warn("Error in onResume mraid webview<1>: " + e.getMessage());
                } catch (NoSuchMethodException e) {
                    getLogger().warn("Error in onResume mraid webview<2>: " + e.getMessage());
                } catch (IllegalAccessException e) {
                    getLogger().warn("Error in onResume mraid webview<3>: " + e.getMessage());
                } catch (IllegalArgumentException e) {
                    getLogger().warn("Error in onResume mraid webview<4>: " + e.getMessage());
                } catch (Throwable t) {
                    getLogger().warn("Error in onPause mraid webview<4>: " + t.getMessage());
                }
            }
        };

        // Third-party cookies for this WebView only, separate from the global
        // ENABLE_COOKIES_GLOBAL switch in the constructor.
        final String enableCookies = getOptions().get("ENABLE_COOKIES");
        if ("true".equals(enableCookies)) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mraidWebView, true);
        }

        // Must exist before any onAdViewReady call, since every such call hands the listener to
        // the host.
        this.lifecycleListener = createLifecycleListener();

        mraidWebView.clearCache(true); // clear cache on disk
        mraidWebView.setFocusable(true);
        mraidWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mraidWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mraidWebView.setScrollContainer(true);
        final String mixedContent = getOptions().get("MIXED_CONTENT");
        // MIXED_CONTENT "true" lets a page loaded over https pull in http resources.
        if ("true".equals(mixedContent)) {
            mraidWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mraidWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        final WebSettings webSettings = mraidWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);

        try {
            // Needed for autoplay to work
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        } catch (NoSuchMethodError e) {
            LOG.warn("NO SUCH METHOD SWALLOW", e);
        }

        // Build.VERSION.SDK is the API level as a string; plugins are switched on only at level 7
        // (ECLAIR_MR1) or lower.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() <= Build.VERSION_CODES.ECLAIR_MR1)
            webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setUseWideViewPort(false);
        mraidWebView.setVerticalScrollBarEnabled(false);
        mraidWebView.setHorizontalScrollBarEnabled(false);
        // lastLaunchTime and launched belong to this client instance and throttle CLICK_LAUNCHES
        // launches across calls.
        mraidWebView.setWebViewClient(new WebViewClient() {
            public long lastLaunchTime;
            public boolean launched;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    getLogger().debug("should override2 " + url);

                    if (url == null) {
                        return false;
                    }

                    final String closeUrl = getOptions().get("CLOSE_URL");

                    getLogger().debug("close URL " + closeUrl);

                    getLogger().debug("URL " + url);

                    getLogger().debug("close URL equals " + String.valueOf(url.equals(closeUrl)));

                    // An exact string match with CLOSE_URL dismisses the ad before any click
                    // tracker fires; with VIDEO_CALLBACKS_SPECIAL "true", onFinished(false) is
                    // reported first.
                    if (closeUrl != null) {
                        if (url.equals(closeUrl)) {

                            if ("true".equals(getOptions().get("VIDEO_CALLBACKS_SPECIAL"))) {
                                callback.onFinished(false);
                            }
                            callback.onAdDismissed();
                            return true;
                        }
                    }

                    final String dontFire = getOptions().get("DONT_FIRE_CLICK_TRACKERS_MRAID");
                    if (dontFire == null) {
                        TrackingPinger.trackAll(new NetworkConnectivityCheck(getContext(MraidAdView.this)), getMacroResolver(MraidAdView.this).resolveMacros(getTrackingUrls(MraidAdView.this).getClickUrls()));
                    }

                    URI uri = null;

                    // Check if it's a mraid-url
                    try {
                        // A malformed URL leaves uri null, which skips command dispatch but still
                        // goes through the store, mail and launch checks below.
                        uri = new URI(url);
                    } catch (URISyntaxException e) {
                        getLogger().error("URIException:", e);
                    }

                    if (uri != null) {
                        final String scheme = uri.getScheme();
                        final String host = uri.getHost();
                        final String path = uri.getPath();

                        if ("mraid".equals(scheme)) {
                            Map<String, String> params = new HashMap<String, String>();
                            try {
                                Map<String, String> paramsSplit = parseQuery(uri);
                                if (paramsSplit != null) {
                                    params.putAll(paramsSplit);
                                    if ("true".equalsIgnoreCase(getOptions().get("SHOW_LOGS"))) {
                                        getLogger().debug("paramsSplit = " + paramsSplit);
                                        getLogger().debug("params = " + params);
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                getLogger().error("ERROR:", e);
                            }
                            try {
                                dispatchCommand(MraidAdView.this, host, getContext(MraidAdView.this), params);
                                return true;
                            } catch (Throwable t) {
                                getLogger().error("ERROR:", t);
                                return false;
                            }
                        }
                    }

                    // Store links are matched by substring anywhere in the URL, not by scheme, and
                    // handed to an ACTION_VIEW intent. The method returns true even when
                    // startActivity fails, so the WebView never loads such a link itself.
                    if (url.contains("play.google") || url.contains("market://")) {
                        try {
                            getLogger().debug("overriding url: " + url);

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context
                            // is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext(MraidAdView.this).startActivity(intent);
                            return true;

                        } catch (Exception e) {
                            getLogger().error("ERROR:", e);
                        }

                        return true;
                    } else if (url.contains("mailto:")) {
                        // The address is the text after the first ":" up to the next one, so
                        // "mailto:name@host" gives "name@host"; the chooser opens with an empty
                        // subject extra.
                        final String[] split = url.split(":");
                        final Intent msg = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", split[1], null));

                        msg.putExtra(Intent.EXTRA_SUBJECT, "");

                        msg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext(MraidAdView.this).startActivity(Intent.createChooser(msg, "Send email..."));
                        return true;
                    }

                    final String clickLaunches = getOptions().get("CLICK_LAUNCHES");

                    // With CLICK_LAUNCHES "true", every remaining URL opens in an external viewer
                    // instead of the ad WebView, with launches throttled below.
                    final boolean mimicVivid = "true".equals(clickLaunches);

                    if (mimicVivid) {
                        final boolean overrideDefaultClick = !("false".equals(getOptions().get("CLICK_LAUNCHES_LAUNCH_OVERRIDE")));
                        final boolean overrideBlockClick = !("false".equals(getOptions().get("CLICK_LAUNCHES_NO_LAUNCH_OVERRIDE")));
                        // The first launch always goes through; later ones need more than 1000 ms
                        // since the previous launch and SKIP_SECOND_LAUNCH not "true". Example:
                        // launches at t=0 and t=600 ms block the second one, which returns
                        // overrideBlockClick; a try at t=1200 ms launches again. With
                        // SKIP_SECOND_LAUNCH "true", only the very first launch ever happens.
                        final boolean notFrequentLaunch = System.currentTimeMillis() > lastLaunchTime + 1000L;
                        final boolean skipSecondLaunch = "true".equals(getOptions().get("SKIP_SECOND_LAUNCH"));
                        final boolean frequentLaunchOk = notFrequentLaunch && !skipSecondLaunch;

                        if (!launched || frequentLaunchOk) {
                            launched = true;
                            lastLaunchTime = System.currentTimeMillis();

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext(MraidAdView.this).startActivity(intent);
                            // overrideDefaultClick is true unless CLICK_LAUNCHES_LAUNCH_OVERRIDE
                            // is "false". When it is false, the click is not reported and the
                            // WebView also loads the URL after the external launch.
                            if (overrideDefaultClick) {
                                getListener(MraidAdView.this).adClicked();
                            }
                            return overrideDefaultClick;
                        } else {
                            return overrideBlockClick;
                        }
                    }
                    // Anything still unhandled goes to the default WebViewClient handling.
                    return super.shouldOverrideUrlLoading(view, url);
                } catch (Throwable t) {
                    getLogger().error("ERROR:", t);
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isOmsdkEnabled(MraidAdView.this) &&
                        (getAdSession(MraidAdView.this) == null)) {
                    // A native-owned HTML session over this WebView with empty custom reference
                    // data. The session is stored before registerAdView, so the later calls read
                    // it back through getAdSession.
                    Owner nativeOwner = Owner.NATIVE;

                    String customReferenceData = "";
                    try {
                        AdSessionContext adMediaContext =
                                AdSessionContext.createHtmlAdSessionContext(
                                        getAdContext(MraidAdView.this).getPartner(),
                                        view,
                                        customReferenceData);
                        AdSessionConfiguration adMediaConfig =
                                AdSessionConfiguration.createAdSessionConfiguration(
                                        nativeOwner,
                                        null,
                                        false);
                        AdSession session = AdSession.createAdSession(adMediaConfig, adMediaContext);
                        setAdSession(MraidAdView.this, session);

                        getAdSession(MraidAdView.this).registerAdView(view);

                        // The close button, looked up by ViewIds.CLOSE_BUTTON in the root view, is
                        // registered as a friendly obstruction for the session; any failure here
                        // is only logged and the session still starts.
                        try {
                            if (ViewUtils.hasCloseButton((ViewGroup) getWebView(MraidAdView.this).getRootView())) {
                                View closeView = view.getRootView().findViewById(ViewIds.CLOSE_BUTTON);
                                getAdSession(MraidAdView.this).addFriendlyObstruction(closeView);
                            }
                        } catch (Exception ignored) {
                            getLogger().debug("mraid couldn't get close button for omsdk");
                        }
                        getAdSession(MraidAdView.this).start();

                    } catch (IllegalArgumentException e) {
                        // An IllegalArgumentException thrown before setAdSession leaves adSession
                        // null, so a later finished page tries again.
                        e.printStackTrace();
                    }
                }

                try {
                    // Removes rootLayout, which onAdViewShown adds to the WebView in
                    // CONSTRUCT_ON_SHOW mode; setState then reports "default" to mraidbridge and
                    // allows resize from now on.
                    getWebView(MraidAdView.this).removeView(getRootLayout(MraidAdView.this));
                    setState(ViewState.DEFAULT);

                    // The deferred half of the readiness call: onAdEvent skips onAdViewReady when
                    // CREATE_ON_LOADED is "true" or the video injection key is present, so in
                    // those modes the host hears of the ad only after the page has loaded.
                    if ("true".equals(getOptions().get("CREATE_ON_LOADED")) || getOptions().containsKey("JAVASCRIPT_INJECTION_ON_PAGE_FINISHED")) {
                        callback.onAdViewReady(new AdViewContainer(getAdContext(MraidAdView.this), getAdContainer(MraidAdView.this)), getLifecycleListener(MraidAdView.this), getMacroResolver(MraidAdView.this));
                    }
                    // The script passes the first <video> source and the page's own click_url
                    // variable to MraidInterface.loadVideo and pauses that video, or calls
                    // noVideoFound when there is none; it also hides the first LM_spinner element.
                    if (getOptions().containsKey("JAVASCRIPT_INJECTION_ON_PAGE_FINISHED")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("(function () {");
                        sb.append("var videos = document.getElementsByTagName('video');");
                        sb.append("if (videos.length > 0) {");
                        sb.append("window.MraidInterface.loadVideo(videos[0].src, click_url);");
                        sb.append("videos[0].pause();");
                        sb.append("} else {");
                        sb.append("window.MraidInterface.noVideoFound();");
                        sb.append("} ");
                        sb.append("var loadings = document.getElementsByClassName('LM_spinner');");
                        sb.append("if (loadings.length > 0) {");
                        sb.append("loadings[0].style.display = 'none';");
                        sb.append("}");
                        sb.append("})()");
                        WebViewInjector.injectJavaScript(sb.toString(), getWebView(MraidAdView.this));
                    }
                    // A custom script from the options, run after the built-in one.
                    if (getOptions().containsKey("JAVASCRIPT_INJECTION_ON_PAGE_FINISHED_VALUE")) {
                        WebViewInjector.injectJavaScript(getOptions().get("JAVASCRIPT_INJECTION_ON_PAGE_FINISHED_VALUE"), getWebView(MraidAdView.this));
                    }

                } catch (Throwable t) {
                    getLogger().error("ERROR:", t);
                }
            }
        });
        // This chrome client only logs console output; the super call's return value decides the
        // result.
        mraidWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                try {
                    getLogger().debug("console message " + consoleMessage.message() + " " + consoleMessage.lineNumber());
                    // A "not a function" error that mentions MraidInterface means the page could
                    // not call the Java interface, so a hint is logged.
                    if (consoleMessage.message().contains("MraidInterface") && consoleMessage.message().contains("not a function")) {
                        getLogger().debug("Error with finding the MraidInterface - check if proguard is configured properly");
                    }
                } catch (Throwable t) {
                    getLogger().error("ERROR:", t);
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        // WEBVIEW_CONTENT holds the creative markup; when it is null, the method ends with
        // AdFailureException at the bottom.
        String content = getOptions().get("WEBVIEW_CONTENT");

        final String showLogs = getOptions().get("SHOW_LOGS");
        // Logs the raw markup in slices of at most 2048 characters, e.g. 5000 characters log as
        // 2048, 2048 and 904.
        if ("true".equals(showLogs)) {
            LOG.debug("CONTENTLOGZ ORIGINALCONTENTMRAID:");
            int i = 0;

            while (i < content.length()) {
                int end = Math.min(content.length(), i + 2048);
                LOG.debug(content.substring(i, end));
                i = end;
            }
        }


        if (content != null) {
            // The regex "\\\\" matches a single literal backslash, so every backslash is removed:
            // <a href=\"x\"> becomes <a href="x">. DONT_ESCAPE_RAW "true" keeps them.
            if (!"true".equals(getOptions().get("DONT_ESCAPE_RAW"))) {
                content = content.replaceAll("\\\\", "");
            }

            final String mraidHtmlPrefixRaw = getOptions().get("AD_UNIT_HTML_PREFIX");
            final String mraidHtmlPostfixRaw = getOptions().get("AD_UNIT_HTML_POSTFIX");
            final String mraidUseOurHtml = getOptions().get("AD_UNIT_HTML_POSTFIX");
            final String mraidHtmlPrefix;
            final String mraidHtmlPostfix;

            // The prefix and postfix work only as a pair; if either option is missing, both count
            // as absent. Both get the same backslash stripping as the content.
            if (mraidHtmlPrefixRaw == null || mraidHtmlPostfixRaw == null) {
                mraidHtmlPrefix = null;
                mraidHtmlPostfix = null;
            } else {
                mraidHtmlPrefix = mraidHtmlPrefixRaw.replaceAll("\\\\", "");
                mraidHtmlPostfix = mraidHtmlPostfixRaw.replaceAll("\\\\", "");
            }

            // Looks only for the exact lowercase "<body>" tag, so <body class='a'> or <BODY> do
            // not count.
            final boolean containsRoot = content.contains("<body>");

            // Three wrappings. With both prefix and postfix, the content goes between them. With
            // "<html>" in the content and AD_UNIT_HTML_POSTFIX equal to "true", the inner markup
            // of the first body is rewrapped in the default page, or the content is kept as it is
            // when it has no "<body>". Otherwise the content goes inside the default page, with a
            // body added when missing.
            if (mraidHtmlPrefix != null && mraidHtmlPostfix != null) {
                LOG.debug("htmlBase uses our prefix/postfix html");
                htmlBase = mraidHtmlPrefix + content + mraidHtmlPostfix;
            } else if (content.contains("<html>") && mraidUseOurHtml != null && mraidUseOurHtml.equals("true")) {
                LOG.debug("htmlBase uses its own html");
                if (containsRoot) {
                    final String prefix = mraidHtmlPrefix == null ? "<!DOCTYPE HTML><html><head><style type='text/css'>body{background: black}img{position:absolute; left:0; top:0; height: 100%; width: 100%;}div{max-width: 100%; max-height: 100%;}</style></head><body>" : mraidHtmlPrefix;
                    final String mraidHtmlPostfix1 = mraidHtmlPostfix == null ? "</body></html>" : mraidHtmlPostfix;
                    // Example: for "<html><body><p>x</p></body></html>", bodyStart is just after
                    // "<body>", bodyEnd is at "</body>", and "<p>x</p>" is rewrapped.
                    final int bodyStart = content.indexOf("<body>") + "<body>".length();
                    // without a closing tag the body runs to the end of the page
                    final int bodyEnd = content.indexOf("</body>", bodyStart);
                    String strippedFirstRoot = content.substring(bodyStart, bodyEnd < 0 ? content.length() : bodyEnd);
                    htmlBase = prefix + strippedFirstRoot + mraidHtmlPostfix1;
                } else {
                    LOG.debug("htmlbase untouched");
                    htmlBase = content;
                }
            } else {
                // The default page has a black body, images stretched over the whole page and divs
                // capped at 100% size; "<img src=a>" becomes "...<body><img src=a></body></html>".
                LOG.debug("htmlBase uses our html");
                htmlBase = "<!DOCTYPE HTML><html><head>" +
                        "<style type='text/css'>body{background: black}img{position:absolute; left:0; top:0; height: 100%; width: 100%;}div{max-width: 100%; max-height: 100%;}</style>" +
                        "</head>" +
                        (containsRoot ? "" : "<body>") +
                        content + (containsRoot ? "" : "</body>") +
                        "</html>";
            }

            LOG.debug("before htmlbase");

            // Any wrapping chosen above is discarded, and UNESCAPE_SPECIAL is then not applied.
            if ("true".equals(getOptions().get("USE_HTMLBASE"))) {
                LOG.debug("use htmlbase");
                // the (unescaped) content is loaded as it is
                htmlBase = content;
            } else if ("true".equals(getOptions().get("UNESCAPE_SPECIAL"))) {
                htmlBase = htmlBase.replaceAll("u003d", "=").replaceAll("u0026", "&");
                // A leading "CDATA[" and a trailing "]]>" are cut, e.g. "CDATA[<div/>]]>" gives
                // "<div/>"; the trailing marker is cut only when the leading one was present.
                if (htmlBase.startsWith("CDATA[")) {
                    htmlBase = htmlBase.substring("CDATA[".length(), htmlBase.length());
                    if (htmlBase.endsWith("]]>")) {
                        htmlBase = htmlBase.substring(0, htmlBase.length() - "]]>".length());
                    }
                }
            }

            LOG.debug("after htmlbase");

            if ("true".equals(showLogs)) {
                LOG.debug("CONTENTLOGZ MRAIDFINALBASE:");
                int i = 0;

                while (i < htmlBase.length()) {
                    int end = Math.min(htmlBase.length(), i + 2048);
                    LOG.debug(htmlBase.substring(i, end));
                    i = end;
                }
            }

            mraidWebView.bringToFront();
            mraidWebView.requestFocus(View.FOCUS_DOWN);

            // On press or release the WebView takes focus if it lacks it; returning false leaves
            // the event to the WebView's own touch handling.
            mraidWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                if (!v.hasFocus()) {
                                    v.requestFocus();
                                }
                                break;
                        }
                    } catch (Throwable t) {
                        getLogger().error("ERROR:", t);
                    }
                    return false;
                }
            });

            mraidWebView.setBackgroundColor(Color.BLACK);

            // Without CONSTRUCT_ON_SHOW "true", the page loads now and onAdViewReady goes out at
            // once, unless it waits for onPageFinished. With it, onAdViewReady goes out now and
            // loadHtmlContent waits for onAdViewShown.
            final String shouldConstruct = getOptions().get("CONSTRUCT_ON_SHOW");

            if (!"true".equals(shouldConstruct)) {
                loadHtmlContent();
                final boolean hasVideoInjection = getOptions().containsKey("JAVASCRIPT_INJECTION_ON_PAGE_FINISHED");
                final boolean callCreateOnLoaded = "true".equals(getOptions().get("CREATE_ON_LOADED"));

                if (!(hasVideoInjection || callCreateOnLoaded)) {
                    callback.onAdViewReady(new AdViewContainer(adContext, adContainer), lifecycleListener, macroResolver);
                }
            } else {
                callback.onAdViewReady(new AdViewContainer(adContext, adContainer), lifecycleListener, macroResolver);
            }


        } else {
            throw new AdFailureException("HighlanderException<2>: mraid CONTENT_PROPERTY null");
        }
    }

    /**
     * Applies an MRAID resize given in dips. Only the DEFAULT and RESIZED states proceed. The
     * values become pixels, are placed from the current rectangle plus the offsets, are optionally
     * kept on screen, and must leave room for the close square. They are then set as layout params
     * and reported as "resized".
     */
    public void resize(int width, int height, int offsetX, int offsetY, ClosePosition customClosePosition, boolean allowOffscreen) {
        if (mraidWebView == null) {
            LOG.warn("Unable to resize WebView");
            return;
        }
        if (this.state == ViewState.LOADING || this.state == ViewState.HIDDEN || this.state == ViewState.EXPANDED) {
            LOG.warn("Unable to resize WebView");
            return;
        }

        width = ScreenBounds.dipsToPixels(width, this.context);
        height = ScreenBounds.dipsToPixels(height, this.context);
        offsetX = ScreenBounds.dipsToPixels(offsetX, this.context);
        offsetY = ScreenBounds.dipsToPixels(offsetY, this.context);

        // Calculate the desired location of the ad, based on the current offset
        int x = this.screenBounds.getCurrentRect().left + offsetX;
        int y = this.screenBounds.getCurrentRect().top + offsetY;
        Rect desiredLocation = new Rect(x, y, x + width, y + height);

        // Clip the location to the max size if needed
        if (!allowOffscreen) {
            final Rect maxRect = this.screenBounds.getMaxRect();
            // test if the desired size fits in the container.
            if (desiredLocation.width() > maxRect.width() || desiredLocation.height() > maxRect.height()) {
                LOG.warn("resizeProperties specified a size that can't fit in the max size");
                return;
            }

            // Example: with maxRect spanning 0 to 1080 and a desired left of 900 with width 300,
            // clamp(0, 900, 780) gives 780, so the ad slides left to end at the right edge; a left
            // of -50 becomes 0.
            int resultX = clamp(maxRect.left, desiredLocation.left, maxRect.right - desiredLocation.width());
            int resultY = clamp(maxRect.top, desiredLocation.top, maxRect.bottom - desiredLocation.height());

            desiredLocation.offsetTo(resultX, resultY);
        }

        // if the ad can't be fully contained, give up.
        Rect closeRect = new Rect();
        // The close square is 50 dp in pixels. Gravity.apply places it inside desiredLocation by
        // customClosePosition's gravity, e.g. TOP_RIGHT puts it in the top-right corner;
        // customClosePosition is dereferenced here, so it must be non-null.
        final int closeSize = ScreenBounds.dipsToPixels(50, this.context);
        Gravity.apply(customClosePosition.gravity, closeSize, closeSize, desiredLocation, closeRect);
        // The close square must lie inside the max rectangle, which matters when allowOffscreen
        // let the ad leave it. It must also lie inside the ad, which holds whenever the ad is at
        // least 50 dp in each direction; a smaller ad fails the second check.
        if (!this.screenBounds.getMaxRect().contains(closeRect)) {
            LOG.warn("resizeProperties specified a size that can't fit in the max size 2");
            return;
        }

        if (!desiredLocation.contains(closeRect)) {
            LOG.warn("resizeProperties specified a size that can't fit in the max size 3");
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(desiredLocation.width(), desiredLocation.height());

        // The clipped rectangle and margins are relative to the maxSize, so calculate the left&top margins accordingly.
        layoutParams.leftMargin = desiredLocation.left - this.screenBounds.getMaxRect().left;
        layoutParams.topMargin = desiredLocation.top - this.screenBounds.getMaxRect().top;

        // set the parent layer size..
        if (this.state == ViewState.DEFAULT) {
            adContainer.updateViewLayout(mraidWebView, layoutParams);
        } else if (this.state == ViewState.RESIZED) {
            adContainer.updateViewLayout(mraidWebView, layoutParams);
        }
        setState(ViewState.RESIZED);
    }

    /**
     * Records the state and pushes it to the page; JSONObject.quote makes a JavaScript string
     * literal, so RESIZED runs mraidbridge.setState("resized"). mraidWebView must already exist.
     */
    public void setState(ViewState newState) {
        this.state = newState;
        WebViewInjector.injectJavaScript("mraidbridge.setState(" + JSONObject.quote(newState.toLowerName()) + ")", mraidWebView);
    }

    /**
     * Bounds n to the range [min, max], with min winning when min > max: clamp(0, 900, 780) is 780
     * and clamp(10, 5, 3) is 10.
     */
    public int clamp(int min, int n, int max) {
        return Math.max(min, Math.min(n, max));
    }

    @Override
    public void onShown() {
        taskQueue.markShown();
    }

    @Override
    public void destroy() {
        taskQueue.stop();
    }


    /**
     * Overlays a second WebView that loads url directly and fills adContainer on top of the ad.
     * The work is posted to the main looper, where view changes must happen, and every failure is
     * logged. Each call creates a new WebView and replaces videoWebView, while any earlier one
     * stays in the container.
     */
    public void playVideo(final String url) {
        LOG.debug("mraidinterface.playVideo");
        final MraidAdView ad = this;

        new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {

                    setVideoWebView(ad, new WebView(getContext(ad)));

                    // A plain WebViewClient keeps navigation inside this WebView instead of
                    // handing links to another app.
                    getVideoWebView(ad).setWebViewClient(new WebViewClient());

                    getVideoWebView(ad).getSettings().setJavaScriptEnabled(true);
                    getVideoWebView(ad).getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    getVideoWebView(ad).getSettings().setPluginState(WebSettings.PluginState.ON);
                    // Needed for autoplay to work
                    getVideoWebView(ad).getSettings().setMediaPlaybackRequiresUserGesture(false);

                    getVideoWebView(ad).setWebChromeClient(new WebChromeClient());

                    getVideoWebView(ad).loadUrl(url);

                    // Added first and then given centred match-parent params; bringToFront puts it
                    // above the ad WebView.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    getAdContainer(ad).addView(getVideoWebView(ad));
                    getAdContainer(ad).updateViewLayout(getVideoWebView(ad), lp);
                    getVideoWebView(ad).bringToFront();

                } catch (Throwable t) {
                    getLogger().error("ERROR:", t);
                }

            }
        });
    }

    /**
     * Registers the JavaScript interface, injects the bridge script (and the OM script when
     * enabled) into htmlBase, loads the result and adds the WebView to adContainer. Called from
     * onAdEvent or from onAdViewShown, depending on CONSTRUCT_ON_SHOW. It needs htmlBase,
     * adContainer and mraidWebView from onAdEvent.
     */
    public final void loadHtmlContent() {

        // Given to MraidInterface for video events. When JAVASCRIPT_INJECTION_ON_VIDEO_DONE is
        // present, it removes the first .LM_replay and .LM_close elements through the page's L
        // helper, then runs any custom script; it returns null as the Void result.
        final Callback<Void, VideoEvent> videoCallback = new Callback<Void, VideoEvent>() {
            @Override
            public Void call(VideoEvent input) {
                if (getOptions().containsKey("JAVASCRIPT_INJECTION_ON_VIDEO_DONE")) {
                    getLogger().debug("calling vid done");
                    WebViewInjector.injectJavaScript("L.first(\".LM_replay\").parentNode.removeChild(L.first(\".LM_replay\"));", getWebView(MraidAdView.this));
                    WebViewInjector.injectJavaScript("L.first(\".LM_close\").parentNode.removeChild(L.first(\".LM_close\"));", getWebView(MraidAdView.this));
                }
                if (getOptions().containsKey("JAVASCRIPT_INJECTION_ON_VIDEO_DONE_VALUE")) {
                    WebViewInjector.injectJavaScript(getOptions().get("JAVASCRIPT_INJECTION_ON_VIDEO_DONE_VALUE"), getWebView(MraidAdView.this));
                }
                return null;
            }
        };

        String baseURL = getOptions().get("BASE_URL");

        // A blank or whitespace-only BASE_URL counts as none, so the page loads with a null base
        // URL.
        if (baseURL == null || baseURL.trim().equals("")) {
            baseURL = null;
        }

        // The interface and the bridge are in place before the page loads, so its scripts find them.
        if (getOptions().containsKey("JAVASCRIPT_INJECTION_BEFORE_INTERFACE_ADDED")) {
            WebViewInjector.injectJavaScript(getOptions().get("JAVASCRIPT_INJECTION_BEFORE_INTERFACE_ADDED"), mraidWebView);
        }

        // Registered under the name MraidInterface, which is how the scripts injected in
        // onPageFinished and onAdViewShown call window.MraidInterface.
        mraidWebView.addJavascriptInterface(new MraidInterface(context, adContext, adResponse,
                getOptions(), adListener, videoCallback, adContainer, this.executor, this.macroResolver), "MraidInterface");

        // The bridge script goes into htmlBase first and the OM script into that result. If the OM
        // injection throws, the exception is printed and nothing is loaded.
        final String bridgedHtml = ScriptInjector.injectScriptContentIntoHtml(MraidScript.BRIDGE_JS, htmlBase);
        if(omsdkEnabled) {
            try {
                String contentHtml = ScriptInjector.injectScriptContentIntoHtml(omsdkScript, bridgedHtml);
                mraidWebView.loadDataWithBaseURL(baseURL, contentHtml, "text/html", "UTF-8", "");

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            mraidWebView.loadDataWithBaseURL(baseURL, bridgedHtml, "text/html", "UTF-8", null);
        }

        SchemaAdLoader.log("htmlbase:", htmlBase);

        // The WebView fills adContainer and is centred in it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        adContainer.addView(mraidWebView, lp);

    }

    @SneakyThrows
    public final void handleCommand(String command, Context context, final Map<String, String> params) {
        if (command == null) {
            return;
        }
        final String lowerCommand = command.toLowerCase(Locale.US);
        LOG.debug("mraid command: " + command);
        if (lowerCommand.contains("close") && !lowerCommand.contains("usecustom")) {
            adResponse.onAdDismissed();
        } else if (lowerCommand.contains("vibrate")) {
            try {
                // Vibrates for 500 ms; an exception such as a missing VIBRATE permission is only
                // logged.
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null)
                    vibrator.vibrate(500);
            } catch (Exception e) {
                LOG.warn("Missing permission for vibrate");
            }

        } else if (lowerCommand.contains("fail")) {
            // Propagates to the caller; when it comes from shouldOverrideUrlLoading it is caught
            // there and logged.
            throw new AdFailureException("HighlanderException<1>: mraid failed to load");
        } else if (lowerCommand.contains("resize")) {
            resize(
                    checkRange(parseInt(params.get("width")), 0, 100000),
                    checkRange(parseInt(params.get("height")), 0, 100000),
                    checkRange(parseInt(params.get("offsetX")), -100000, 100000),
                    checkRange(parseInt(params.get("offsetY")), -100000, 100000),
                    parseClosePosition(params.get("customClosePosition"), ClosePosition.TOP_RIGHT),
                    parseBoolean(params.get("allowOffscreen"), true)
            );
        } else if (lowerCommand.contains("expand")) {
            // An expand with a url is only logged. Without one, the host is told and the state
            // becomes EXPANDED, after which resize is refused.
            if (params.containsKey("url")) {
                Uri uri = Uri.parse(params.get("url"));
                LOG.debug("(unhandled)expand WITH uri = " + uri);
            } else {
                LOG.debug("expand just hit");
                adResponse.onAdExpanded();
                setState(ViewState.EXPANDED);
            }
        } else if (lowerCommand.contains("playvideo") && params.containsKey("uri")) {
            LOG.debug("the playvideo url =" + params.get("uri"));

            playVideo(params.get("uri"));

        } else if (lowerCommand.contains("open") && params.containsKey("url")) {

            LOG.debug("clicked mraid, opening url: ");
            try {
                LOG.debug(params.get("url"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            adListener.adClicked();

            if (getOptions().get("FIRE_CLICK_TRACKERS_MRAID_ON_OPEN") != null) {
                TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getClickUrls()));
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.get("url")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A null value gives defaultValue; anything else goes through the strict parse below.
     */
    public final boolean parseBoolean(String s, boolean defaultValue) {
        if (s == null) {
            return defaultValue;
        } else {
            return parseBoolean(s);
        }
    }

    /**
     * Only the exact lowercase "true" and "false" are recognised; anything else, e.g. "TRUE" or
     * "1", logs a warning and gives true.
     */
    public final boolean parseBoolean(String s) {
        if ("true".equals(s))
            return true;
        else if ("false".equals(s))
            return false;
        else {
            LOG.warn("Invalid boolean parameter: " + s);
            return true;
        }
    }

    /**
     * Maps MRAID close-position names to ClosePosition. Null or "" gives defaultPosition, while an
     * unrecognised name such as "top" logs a warning and returns null.
     */
    public final ClosePosition parseClosePosition(String s, ClosePosition defaultPosition) {
        if (TextUtils.isEmpty(s)) {
            return defaultPosition;
        } else if (s.equals("top-left")) {
            return ClosePosition.TOP_LEFT;
        } else if (s.equals("top-right")) {
            return ClosePosition.TOP_RIGHT;
        } else if (s.equals("center")) {
            return ClosePosition.CENTER;
        } else if (s.equals("bottom-left")) {
            return ClosePosition.BOTTOM_LEFT;
        } else if (s.equals("bottom-right")) {
            return ClosePosition.BOTTOM_RIGHT;
        } else if (s.equals("top-center")) {
            return ClosePosition.TOP_CENTER;
        } else if (s.equals("bottom-center")) {
            return ClosePosition.BOTTOM_CENTER;
        }
        LOG.warn("parseClosePosition. Close position invalid: " + s);
        return null;
    }

    // Only a sanity check: a value outside the range is logged, not clamped.
    public final int checkRange(int value, int min, int max) {
        if (value < min || value > max) {
            LOG.warn("checkRange. parameter out of range: " + value);
        }
        return value;
    }

    /**
     * Parses in base 10. Integer.parseInt throws NumberFormatException for null, "", "12px" or a
     * value beyond int range, and each of these gives -1 with a warning.
     */
    public final int parseInt(String s) {
        try {
            return Integer.parseInt(s, 10);
        } catch (NumberFormatException e) {
            LOG.warn("Invalid numeric parameter: " + s);
            return -1;
        }
    }

    /**
     * Runs once the ad is on screen, on the main looper through the task queued in onAdEvent. In
     * order: the macro resolver is marked shown, a deferred page is built, ON_SHOWN_JS runs,
     * impressions fire, then the video start and custom scripts run, and the options are applied
     * to the WebView last.
     */
    public final void onAdViewShown() {
        macroResolver.markShown();

        LOG.debug("adViewShown mraid");

        final String constructOnShow = getOptions().get("CONSTRUCT_ON_SHOW");
        final boolean shouldConstruct = "true".equals(constructOnShow);

        // In CONSTRUCT_ON_SHOW mode, rootLayout is placed on the WebView before the page loads;
        // onPageFinished removes it.
        if (shouldConstruct) {
            mraidWebView.addView(rootLayout);
            loadHtmlContent();
        }

        String onShownJs = getOptions().get("ON_SHOWN_JS");
        if (onShownJs != null) {
            WebViewInjector.injectJavaScript(onShownJs, mraidWebView);
        }

        final String impsOnLoad = getOptions().get("IMPRESSIONS_ON_LOAD");

        // The counterpart of the constructor's check: impressions fire here unless
        // IMPRESSIONS_ON_LOAD already fired them at construction.
        if (!"true".equalsIgnoreCase(impsOnLoad)) {
            TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getImpUrls()));
            if(omsdkEnabled) {
                try {
                    AdEvents adEvents = AdEvents.createAdEvents(adSession);
                    adEvents.impressionOccurred();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

        }

        // Starts playback through MraidInterface.startVideo when the page has at least one <video>
        // element.
        if (getOptions().containsKey("JAVASCRIPT_INJECTION_ON_AD_VIEW_SHOWN")) {
            StringBuilder sb = new StringBuilder();
            sb.append("(function () {");
            sb.append("var videos = document.getElementsByTagName('video');");
            sb.append("if (videos.length > 0) {");
            sb.append("window.MraidInterface.startVideo();");
            sb.append("}");
            sb.append("})()");
            WebViewInjector.injectJavaScript(sb.toString(), mraidWebView);
        }
        if (getOptions().containsKey("JAVASCRIPT_INJECTION_ON_AD_VIEW_SHOWN_VALUE")) {
            WebViewInjector.injectJavaScript(getOptions().get("JAVASCRIPT_INJECTION_ON_AD_VIEW_SHOWN_VALUE"), mraidWebView);
        }

        // The IMMEDIATE script is posted to the environment's handler, so it runs after this
        // method returns; the plain AFTER script below waits 5000 ms.
        if (getOptions().containsKey("JAVASCRIPT_INJECTION_AFTER_AD_VIEW_SHOWN_IMMEDIATE_VALUE")) {
            getAdContext(MraidAdView.this).getHandler().post(new Runnable() {
                public void run() {
                    try {
                        WebViewInjector.injectJavaScript(getOptions().get("JAVASCRIPT_INJECTION_AFTER_AD_VIEW_SHOWN_IMMEDIATE_VALUE"), getWebView(MraidAdView.this));
                    } catch (Throwable t) {
                        getLogger().error("ERROR", t);
                    }
                }
            });
        }

        if (getOptions().containsKey("JAVASCRIPT_INJECTION_AFTER_AD_VIEW_SHOWN_VALUE")) {
            getAdContext(MraidAdView.this).getHandler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        WebViewInjector.injectJavaScript(getOptions().get("JAVASCRIPT_INJECTION_AFTER_AD_VIEW_SHOWN_VALUE"), getWebView(MraidAdView.this));
                    } catch (Throwable t) {
                        getLogger().error("ERROR", t);
                    }
                }
            }, 5000L);
        }

        ViewUtils.applyOptions(mraidWebView, getOptions());
    }

    /**
     * Builds the callbacks handed to the host with onAdViewReady: onEnded tears the ad down, and
     * onExpanded makes it fill its parent.
     */
    public final LifecycleCallback createLifecycleListener() {
        return new LifecycleCallback() {

            @Override
            public void onEnded() {
                // Finishes the OM session and clears it, so a new session can only come from a
                // later onPageFinished.
                if (isOmsdkEnabled(MraidAdView.this) && getAdSession(MraidAdView.this) != null) {
                    getAdSession(MraidAdView.this).finish();
                    setAdSession(MraidAdView.this, null);
                }

                String onDismissedJs = getOptions().get("ON_DISMISSED_JS");
                if (onDismissedJs != null) {
                    WebViewInjector.injectJavaScript(onDismissedJs, (getWebView(MraidAdView.this)));
                }

                // After a 1000 ms delay on the main looper, each WebView that exists loads an
                // empty URL and adContainer loses all its children. adContainer itself must have
                // been created by onAdEvent.
                new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getWebView(MraidAdView.this) != null) {
                            getWebView(MraidAdView.this).loadUrl("");
                        }
                        if (getVideoWebView(MraidAdView.this) != null) {
                            getVideoWebView(MraidAdView.this).loadUrl("");
                        }
                        if (getAdContainer(MraidAdView.this).getChildCount() > 0) {
                            getAdContainer(MraidAdView.this).removeAllViews();
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onExpanded() {
                // Stretches both adContainer and the ad WebView to fill their parents.
                HtmlAdRenderer.fillParent(getAdContainer(MraidAdView.this));
                HtmlAdRenderer.fillParent(getWebView(MraidAdView.this));
            }



        };
    }

}
