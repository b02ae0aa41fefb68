/*
 * Opens the network's privacy page in a viewing app, started from the presenter's context, for the
 * video ad's privacy control.
 */
package welrenex;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens AppLovin's privacy page for its video ads.
 */
public class AppLovinVideoPrivacyRunnable implements Runnable {

    public final PresentRunnable presentRunnable;

    public AppLovinVideoPrivacyRunnable(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void run() {
        try {
            // The address is fixed. Nothing taken from the ad changes it.
            String privacyTarget = "https://www.applovin.com/privacy";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the presenter's context need not be an Activity. Without
            // it, startActivity throws from such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(privacyTarget));
            NativeAdPresenter.getContext(presentRunnable.presenter).startActivity(intent);
        } catch (Exception e) {
            // Any Exception ends here, for example ActivityNotFoundException when no app can show
            // the page, so the tap fails quietly into the log.
            NativeAdPresenter.getLogger().error("ERROR", e);
        }
    }
}
