/*
 * Privacy runnable for the property-based branch. It opens the privacy action URL with a new-task
 * ACTION_VIEW intent from the presenter's context, falling back to a default page when the URL is
 * null. It sends no tracking and no listener calls, and any failure is logged.
 */
package welrenex;

import android.content.Intent;
import android.net.Uri;

public class UrlOpenRunnable implements Runnable {

    public final PresentRunnable presentRunnable;
    public final String url;

    public UrlOpenRunnable(PresentRunnable presentRunnable, String privacyActionUrl) {
        this.presentRunnable = presentRunnable;
        this.url = privacyActionUrl;
    }

    @Override
    public void run() {
        try {
            String privacyTarget = url;

            // Only null falls back; an empty string is parsed as given.
            if (privacyTarget == null) {
                privacyTarget = "http://www.google.com";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(privacyTarget));
            NativeAdPresenter.getContext(presentRunnable.presenter).startActivity(intent);
        } catch (Exception e) {
            NativeAdPresenter.getLogger().error("ERROR", e);
        }
    }
}
