/*
 * Click runnable for MoPub video ads. It opens the ad's click destination URL, read at click time,
 * with a new-task ACTION_VIEW intent from the presenter's context. It then notifies the listener
 * and runs the presenter's click callback, each only when non-null. No click tracking is sent from
 * here.
 */
package welrenex;

import android.content.Intent;
import android.net.Uri;

import com.mopub.nativeads.VideoNativeAd;

public class VideoClickRunnable implements Runnable {

    public final PresentRunnable presentRunnable;
    public final VideoNativeAd nativeAd;

    public VideoClickRunnable(PresentRunnable presentRunnable, VideoNativeAd vastAd) {
        this.presentRunnable = presentRunnable;
        this.nativeAd = vastAd;
    }

    @Override
    public void run() {
        try {
            String urlTarget = nativeAd.getClickDestinationUrl();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(urlTarget));
            // The notifications follow startActivity; if it throws, the catch logs it and neither
            // the listener nor the callback hears of the click.
            NativeAdPresenter.getContext(presentRunnable.presenter).startActivity(intent);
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
