/*
 * Opens a MoPub static ad's privacy click-through URL with a new-task ACTION_VIEW intent from the
 * presenter's context. It sends no tracking and no listener call, and any failure is logged rather
 * than thrown.
 */
package welrenex;

import android.content.Intent;
import android.net.Uri;

import com.mopub.nativeads.StaticNativeAd;

public class StaticPrivacyRunnable implements Runnable {

    public final PresentRunnable presentRunnable;
    public final StaticNativeAd nativeAd;

    public StaticPrivacyRunnable(PresentRunnable presentRunnable, StaticNativeAd staticNativeAd) {
        this.presentRunnable = presentRunnable;
        this.nativeAd = staticNativeAd;
    }

    @Override
    public void run() {
        try {
            // The URL is read from the ad at click time, not taken from the assets built in
            // PresentRunnable.
            String privacyTarget = nativeAd.getPrivacyInformationIconClickThroughUrl();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(privacyTarget));
            NativeAdPresenter.getContext(presentRunnable.presenter).startActivity(intent);
        } catch (Exception e) {
            NativeAdPresenter.getLogger().error("ERROR", e);
        }
    }
}
