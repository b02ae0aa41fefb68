/*
 * Opens a fixed privacy policy page with an ACTION_VIEW intent started from the presenter's
 * context. Any failure to start it is logged, not thrown, for example when no activity can handle
 * the URL.
 */
package welrenex;

import android.content.Intent;
import android.net.Uri;

public class InMobiPrivacyRunnable implements Runnable {

    public final PresentRunnable presentRunnable;

    public InMobiPrivacyRunnable(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void run() {
        try {
            String privacyTarget = "https://www.inmobi.com/privacy-policy/";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the presenter's context need not be an Activity, and Android only
            // lets a non-Activity context start an activity in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(privacyTarget));
            NativeAdPresenter.getContext(presentRunnable.presenter).startActivity(intent);
        } catch (Exception e) {
            NativeAdPresenter.getLogger().error("ERROR", e);
        }
    }
}
