/*
 * Receives Ogury interstitial events for the manager that owns the LoadTask and turns them into
 * that manager's loaded and failed flags and NetworkAdListener calls. onAdNotLoaded,
 * onAdNotAvailable and onAdError set failed; only onAdLoaded sets loaded.
 */
package welrenex;

import io.presage.interstitial.PresageInterstitialCallback;

public class InterstitialCallback implements PresageInterstitialCallback {
  
  public final LoadTask loadTask;

  public InterstitialCallback(LoadTask loadTask) {
    this.loadTask = loadTask;
  }
  
  @Override
  public void onAdNotLoaded() {
    OguryAdManager.getLog().info("ogury on ad not loaded");
    OguryAdManager.setFailed(loadTask.owner, true);
  }

  @Override
  public void onAdLoaded() {
    OguryAdManager.getLog().info("ogury on ad loaded");
    OguryAdManager.setLoaded(loadTask.owner, true);
  }

  @Override
  public void onAdNotAvailable() {
    OguryAdManager.getLog().info("ogury on ad not available");
    OguryAdManager.setFailed(loadTask.owner, true);
  }

  /**
   * Availability alone changes no flag; isAdAvailable waits for onAdLoaded.
   */
  @Override
  public void onAdAvailable() {
    OguryAdManager.getLog().info("ogury on ad available");
  }

  @Override
  public void onAdError(int errorCode) {
    OguryAdManager.getLog().info("ogury on ad error " + errorCode);
    OguryAdManager.setFailed(loadTask.owner, true);
  }

  @Override
  public void onAdClosed() {
    // Completion is always reported with true as the skipped value, followed by adDismissed.
    OguryAdManager.getLog().info("ogury on ad closed");
    if (OguryAdManager.getListener(loadTask.owner) != null) {
      OguryAdManager.getListener(loadTask.owner).onVideoCompleted(true);
      OguryAdManager.getListener(loadTask.owner).adDismissed();
    }
  }

  @Override
  public void onAdDisplayed() {
    OguryAdManager.getLog().info("ogury on ad displayed");
    if (OguryAdManager.getListener(loadTask.owner) != null) {
      OguryAdManager.getListener(loadTask.owner).onVideoStarted();
    }
  }
}
