/*
 * Decides what each navigation inside the HTML ad does and what follows each finished page.
 * shouldOverrideUrlLoading sorts URLs into ignored, close, intent, store or deep link, mail and
 * generic launch. All but ignored and close URLs first count as a click through the renderer.
 * onPageFinished starts the Open Measurement session once, removes the CONSTRUCT_ON_SHOW container
 * and posts PageFinishedRunnable. Shared state is read through the renderer's static accessors.
 */
package welrenex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.iab.omid.library.iqzone.adsession.AdSession;
import com.iab.omid.library.iqzone.adsession.AdSessionConfiguration;
import com.iab.omid.library.iqzone.adsession.AdSessionContext;
import com.iab.omid.library.iqzone.adsession.Owner;

import java.util.regex.Pattern;

public class HtmlAdWebViewClient extends WebViewClient {
    // for CLICK_LAUNCHES system
    public boolean launched;
    /**
     * Time of the last CLICK_LAUNCHES launch. It starts at 0 with launched false, so the first
     * launch always proceeds.
     */
    public long lastLaunchMillis;
    public final RenderCallbacks adCallback;
    public final ValueHolder<RelativeLayout> holder;
    public final HtmlAdRenderer renderer;

    public HtmlAdWebViewClient(HtmlAdRenderer renderer, RenderCallbacks adCallback, ValueHolder<RelativeLayout> holder) {
        this.renderer = renderer;
        this.adCallback = adCallback;
        this.holder = holder;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            String ignoreRedirect = renderer.getOptions().get("IGNORE_REDIRECT");
            if (ignoreRedirect != null) {
                // Plain substring match; a matching URL is dropped without counting a click.
                if (url.contains(ignoreRedirect)) {
                    return true;
                }
            }

            String closeURL = renderer.getOptions().get("CLOSE_URL");
            HtmlAdRenderer.getLog().debug("close URL " + closeURL);
            HtmlAdRenderer.getLog().debug("URL " + url);

            HtmlAdRenderer.getLog().debug("close URL equals " + url.equals(closeURL));

            // Only an exact match dismisses the ad, and this path counts no click.
            if (closeURL != null && url.equals(closeURL)) {
                if ("true".equals(renderer.getOptions().get("VIDEO_CALLBACKS_SPECIAL"))) {
                    adCallback.onFinished(false);
                }
                adCallback.onAdDismissed();
                return true;
            }
            HtmlAdRenderer.getLog().debug("should override4 " + url);

            // Every remaining URL is recorded as a click first; handleClick reports only the first
            // one.
            HtmlAdRenderer.runClick(renderer, holder);
            HtmlAdRenderer.getLog().debug("should overriding url: " + url);


            boolean isDeepLink = Pattern.compile(".*?:\\/\\/")
                    .matcher(url)
                    .find()
                    && !url.startsWith("http");
            HtmlAdRenderer.getLog().debug("isDeepLink " + isDeepLink);

            if (url.contains("intent://")) {
                // Google Play

                String[] parts = url.split(";");

                for (String part : parts) {
                    if (part.startsWith("package=")) {
                        String packageName = part.replace("package=", "");

                        String marketURL = "market://details?id=" + packageName;
                        try {
                            HtmlAdRenderer.getLog().debug("marketURL url: " + marketURL);
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(marketURL));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            HtmlAdRenderer.runAddLoadingSpinner(renderer, holder);
                            if ("true".equals(renderer.getOptions().get("VIDEO_CALLBACKS_SPECIAL"))) {
                                adCallback.onFinished(false);
                            }
                            HtmlAdRenderer.getContext(renderer).startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            HtmlAdRenderer.getLog().error("ERROR:", ex);
                        }
                        return true;
                    }
                }
                return true;

            } else if (url.contains("play.google")
                    || url.contains("market://") || isDeepLink) {
                // Google Play
                try {
                    HtmlAdRenderer.getLog().debug("overriding url: " + url);
                    // Pings the click URLs on this path in addition to whatever handleClick sent.
                    if ("true".equals(renderer.getOptions().get("FIRE_CLICKS_FOR_PLAYSTORE"))) {
                        TrackingPinger.trackAll(new NetworkConnectivityCheck(HtmlAdRenderer.getContext(renderer)),
                                HtmlAdRenderer.getMacroResolver(renderer).resolveMacros(HtmlAdRenderer.getTrackingUrls(renderer).getClickUrls()));
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HtmlAdRenderer.runAddLoadingSpinner(renderer, holder);
                    if ("true".equals(renderer.getOptions().get("VIDEO_CALLBACKS_SPECIAL"))) {
                        adCallback.onFinished(false);
                    }
                    HtmlAdRenderer.getContext(renderer).startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    HtmlAdRenderer.getLog().error("ERROR:", ex);
                }
                return true;
            } else if (url.contains("mailto:")) {
                String[] parts = url.split(":");
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", parts[1], null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if ("true".equals(renderer.getOptions().get("VIDEO_CALLBACKS_SPECIAL"))) {
                    adCallback.onFinished(false);
                }
                HtmlAdRenderer.getContext(renderer).startActivity(Intent.createChooser(intent, "Send email..."));
                return true;
            } else if ("true".equals(renderer.getOptions().get("CLICK_LAUNCHES"))) {
                // a repeated launch is skipped within a second, or always when SKIP_SECOND_LAUNCH is set
                boolean secondPassedSinceLaunch = (System.currentTimeMillis() > (lastLaunchMillis + 1000L));
                boolean skipSecondLaunch = "true".equals(renderer.getOptions().get("SKIP_SECOND_LAUNCH"));
                // Both return values default to true and become false only when their option is
                // exactly "false".
                boolean launchOverride = !("false".equals(renderer.getOptions().get("CLICK_LAUNCHES_LAUNCH_OVERRIDE")));
                boolean noLaunchOverride = !("false".equals(renderer.getOptions().get("CLICK_LAUNCHES_NO_LAUNCH_OVERRIDE")));

                if (launched && (!secondPassedSinceLaunch || skipSecondLaunch)) {
                    return noLaunchOverride;
                }
                launched = true;
                lastLaunchMillis = System.currentTimeMillis();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HtmlAdRenderer.runAddLoadingSpinner(renderer, holder);
                if ("true".equals(renderer.getOptions().get("VIDEO_CALLBACKS_SPECIAL"))) {
                    adCallback.onFinished(false);
                }
                HtmlAdRenderer.getContext(renderer).startActivity(intent);
                return launchOverride;
            }
        } catch (Throwable tw) {
            HtmlAdRenderer.getLog().error("ERROR", tw);
            return false;
        }
        // Any other URL gets the default answer, so the WebView navigates inside the ad.
        return super.shouldOverrideUrlLoading(view,
                url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The blank page that a dismissed ad is reloaded with is not the ad's.
        if (renderer.dismissed) {
            return;
        }

        // The null check makes the session start only on the first finished page, even if the page
        // later reloads.
        if (HtmlAdRenderer.isOmsdkEnabled(renderer) && HtmlAdRenderer.getAdSession(renderer) == null) {
            Owner owner = Owner.NATIVE;
            Owner mediaEventsOwner = null;
            boolean isAutoPlayEnabled = false;
            String customReferenceData = "";
            try {
                AdSessionContext adSessionContext = AdSessionContext
                        .createHtmlAdSessionContext(HtmlAdRenderer.getAdContext(renderer).getPartner(), view, customReferenceData);
                AdSessionConfiguration adSessionConfiguration = AdSessionConfiguration
                        .createAdSessionConfiguration(owner, mediaEventsOwner, isAutoPlayEnabled);
                AdSession adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
                HtmlAdRenderer.setAdSession(renderer, adSession);
                HtmlAdRenderer.getAdSession(renderer).registerAdView(view);
                try {
                    // The close button, when present in the root view, is registered as a friendly
                    // obstruction. A failure there is logged, and the session still starts.
                    if (ViewUtils.hasCloseButton((ViewGroup) view.getRootView())) {
                        View closeButton = view.getRootView().findViewById(ViewIds.CLOSE_BUTTON);
                        HtmlAdRenderer.getAdSession(renderer).addFriendlyObstruction(closeButton);
                    }
                } catch (java.lang.Exception e) {
                    HtmlAdRenderer.getLog().debug("vast couldn't get close button for omsdk");
                }
                HtmlAdRenderer.getLog().debug("DEBUG OMSDK adSession.start()");
                HtmlAdRenderer.getAdSession(renderer).start();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        try {
            if ("true".equals(this.renderer.getOptions().get("VIDEO_CALLBACKS_SPECIAL"))) {
                this.adCallback.onVideoStarted();
            }
            HtmlAdRenderer.getLog().debug("onpagefinished");
            Handler handler;
            if ("true".equals(this.renderer.getOptions().get("CONSTRUCT_ON_SHOW"))) {
                // Once the page has finished, the container that showAd added under
                // CONSTRUCT_ON_SHOW is taken out of the WebView.
                if (HtmlAdRenderer.getWebView(renderer) != null) {
                    HtmlAdRenderer.getWebView(renderer).removeView(HtmlAdRenderer.getContainer(renderer));
                }
            }
            handler = new MainThreadHandler();
            // Post-load work runs 10 ms later on the main thread; the surrounding catch keeps a
            // failing callback from propagating into the WebView.
            handler.postDelayed(new PageFinishedRunnable(this), 10);
        } catch (Throwable tw) {
            HtmlAdRenderer.getLog().error("ERROR", tw);
        }
    }
}
