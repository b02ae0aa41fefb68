/*
 * Starts an AppLovin video as soon as its player is prepared and tracks the ad's impression at
 * that moment. A null player does neither.
 */
package welrenex;

import android.media.MediaPlayer;

import com.applovin.nativeAds.AppLovinNativeAd;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final PresentRunnable presentRunnable;
    public final AppLovinNativeAd nativeAd;

    public VideoPreparedListener(PresentRunnable presentRunnable, AppLovinNativeAd ad) {
        this.presentRunnable = presentRunnable;
        this.nativeAd = ad;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            mp.start();
            // Tracked after playback starts, so a start that throws leaves the impression
            // untracked.
            nativeAd.trackImpression();

        }
    }
}
