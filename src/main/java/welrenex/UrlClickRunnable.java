/*
 * Click runnable for ads from PresentRunnable's property-based branch. It opens the click URL with
 * a new-task ACTION_VIEW intent and pings the ad's click tracking URLs with macros resolved. It
 * then notifies the listener and runs the presenter's click callback. Every failure along the way
 * is logged, not thrown.
 */
package welrenex;

import android.content.Intent;
import android.net.Uri;

public class UrlClickRunnable implements Runnable {
    public final PresentRunnable presentRunnable;
    public final String clickUrl;
    public final MacroResolver macroResolver;

    public UrlClickRunnable(PresentRunnable presentRunnable, String clickUrl, MacroResolver macroResolver) {
        this.presentRunnable = presentRunnable;
        this.clickUrl = clickUrl;
        this.macroResolver = macroResolver;
    }

    @Override
    public void run() {
        try {
            String urlTarget = clickUrl;
            // Only null is replaced; an empty string goes to Uri.parse unchanged.
            if (clickUrl == null) {
                urlTarget = "http://www.google.com";
            }
            // If building or starting the intent throws, the catch skips tracking and both
            // notifications, so a failed open counts as no click.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(urlTarget));
            NativeAdPresenter.getContext(presentRunnable.presenter).startActivity(intent);

            // Click URLs are read from the instance's properties at click time. The resolver's
            // elapsed-time supplier counts from when the views were built.
            TrackingUrls urls = new TrackingUrls(presentRunnable.adInstance.getPropertyStates().getProperties());
            TrackingPinger.trackAll(new NetworkConnectivityCheck(NativeAdPresenter.getContext(presentRunnable.presenter)),
                    macroResolver.resolveMacros(urls.getClickUrls()));

            // Both notifications come after tracking, so an exception while tracking also silences
            // them.
            if (NativeAdPresenter.getListener(presentRunnable.presenter) != null) {
                NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
            }
            if (NativeAdPresenter.getClickRunnable(presentRunnable.presenter) != null) {
                NativeAdPresenter.getClickRunnable(presentRunnable.presenter).run();
            }

        } catch (Exception e) {
            NativeAdPresenter.getLogger().error("ERROR", e);
        }
    }
}
