/*
 * Builds a view intent for the fixed terms page and starts it through the context of the presenter
 * held by the given PresentRunnable. Any exception is caught and logged, so running it never
 * throws to its caller.
 */
package welrenex;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens Flurry's terms page for its video ads.
 */
public class FlurryVideoTermsRunnable implements Runnable {
    public final PresentRunnable presentRunnable;

    public FlurryVideoTermsRunnable(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void run() {
        try {
            String privacyTarget = "https://developer.yahoo.com/flurry/legal-privacy/terms-service/";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the context need not be an Activity. A failure to start
            // is logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(privacyTarget));
            // The context is looked up at run time through NativeAdPresenter.getContext on the
            // runnable's presenter.
            NativeAdPresenter.getContext(presentRunnable.presenter).startActivity(intent);
        } catch (Exception e) {
            // Catches Exception, so a device with no app to open the page ends here rather than in
            // the caller.
            NativeAdPresenter.getLogger().error("ERROR", e);
        }
    }
}
