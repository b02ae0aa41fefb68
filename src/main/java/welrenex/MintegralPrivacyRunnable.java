/*
 * Opens the fixed privacy page that PresentRunnable also stores as the privacy target in
 * MintegralNativeAd assets. It uses a new-task ACTION_VIEW intent from the presenter's context and
 * logs any failure instead of throwing.
 */
package welrenex;

import android.content.Intent;
import android.net.Uri;

public class MintegralPrivacyRunnable implements Runnable {

    public final PresentRunnable presentRunnable;

    public MintegralPrivacyRunnable(PresentRunnable presentRunnable) {
        this.presentRunnable = presentRunnable;
    }

    @Override
    public void run() {
        try {
            String privacyTarget = "https://www.mintegral.com/en/privacy";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(privacyTarget));
            // The intent starts from whatever context the presenter was built with, which is why
            // the new-task flag above is needed.
            NativeAdPresenter.getContext(presentRunnable.presenter).startActivity(intent);
        } catch (Exception e) {
            NativeAdPresenter.getLogger().error("ERROR", e);
        }
    }
}
