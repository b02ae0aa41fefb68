package welrenex;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens a fixed privacy page for this network's video ads.
 */
public class AppLovinPrivacyRunnable implements Runnable {

    public final PresentRunnable presentRunnable;

    public AppLovinPrivacyRunnable(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void run() {
        try {
            String privacyTarget = "https://www.applovin.com/privacy";

            Intent inFullAds = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the presenter's context need not be an Activity. Without
            // it, startActivity throws from such a context.
            inFullAds.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            inFullAds.setData(Uri.parse(privacyTarget));
            NativeAdPresenter.getContext(presentRunnable.presenter).startActivity(inFullAds);
        } catch (Exception e) {
            NativeAdPresenter.getLogger().error("ERROR", e);
        }
    }
}
