package welrenex;

import android.app.Activity;

import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.optinvideo.PresageOptinVideo;

public class LoadTask implements Runnable {
  
  public final OguryAdManager owner;
  public final Activity activity;
  
  public LoadTask(OguryAdManager owner, Activity activity) {
    this.owner = owner;
    this.activity = activity;
  }
  
  /**
   * Runs on the main thread, posted by loadAd.
   */
  @Override
  public void run() {
    if (owner.optinVideoEnabled) {
      AdConfig adConfig = new AdConfig(owner.adUnitId);
      owner.optinVideo = new PresageOptinVideo(activity, adConfig);
      // The callback is attached before load so no result is missed. The video path always builds
      // AdConfig from adUnitId.
      owner.optinVideo.setOptinVideoCallback(new OptinVideoCallback(this));
      owner.optinVideo.load();
    } else {
      // A null or blank adUnitId falls back to the constructor without AdConfig.
      if (owner.adUnitId != null && !owner.adUnitId.trim().equalsIgnoreCase("")) {
        AdConfig adConfig = new AdConfig(owner.adUnitId);
        owner.interstitial = new PresageInterstitial(activity, adConfig);
      } else {
        owner.interstitial = new PresageInterstitial(activity);
      }
      owner.interstitial.setInterstitialCallback(new InterstitialCallback(this));
      owner.interstitial.load();
    }
  }
}
