/*
 * Opens a MoPub video ad's privacy click-through URL with a new-task ACTION_VIEW intent from the
 * presenter's context. It sends no tracking and no listener call; any failure is logged rather
 * than thrown.
 */
package welrenex;

import android.content.Intent;
import android.net.Uri;

import com.mopub.nativeads.VideoNativeAd;

public class VideoPrivacyRunnable implements Runnable{

    public final PresentRunnable presentRunnable;
    public final VideoNativeAd nativeAd;

    public VideoPrivacyRunnable(PresentRunnable presentRunnable, VideoNativeAd vastAd) {
        this.presentRunnable = presentRunnable;
        this.nativeAd = vastAd;
    }

    @Override
    public void run() {
        try {
            // The URL is read from the ad at click time, not taken from the assets PresentRunnable
            // built.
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
