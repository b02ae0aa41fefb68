/*
 * Handles Ogury opt-in video events for the manager behind the LoadTask. It sets the manager's
 * loaded and failed flags and tells its NetworkAdListener about start, completion and dismissal.
 * rewarded records whether onAdRewarded delivered a RewardItem, and onAdClosed reports the video
 * as skipped unless it did.
 */
package welrenex;

import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.optinvideo.PresageOptinVideoCallback;

public class OptinVideoCallback implements PresageOptinVideoCallback {
  /**
   * Stays false until a non-null RewardItem arrives; LoadTask creates a new callback for each
   * load.
   */
  public boolean rewarded;
  
  public final LoadTask loadTask;
  
  public OptinVideoCallback(LoadTask loadTask) {
    this.loadTask = loadTask;
  }
  
  @Override
  public void onAdAvailable() {
    OguryAdManager.getLog().info("ogury reward ad available");
  }

  @Override
  public void onAdNotAvailable() {
    OguryAdManager.setFailed(loadTask.owner, true);
    OguryAdManager.getLog().info("ogury reward no ad available");
  }

  @Override
  public void onAdLoaded() {
    OguryAdManager.setLoaded(loadTask.owner, true);
    OguryAdManager.getLog().info("ogury reward an ad in loaded, ready to be shown");
  }

  @Override
  public void onAdNotLoaded() {
    OguryAdManager.setFailed(loadTask.owner, true);
    OguryAdManager.getLog().info("ogury reward on ad not loaded");
  }

  @Override
  public void onAdDisplayed() {
    OguryAdManager.getLog().info("ogury reward ad displayed");
    if (OguryAdManager.getListener(loadTask.owner) != null) {
      OguryAdManager.getListener(loadTask.owner).onVideoStarted();
    }
  }

  @Override
  public void onAdClosed() {
    OguryAdManager.getLog().info("ogury reward ad closed");
    if (OguryAdManager.getListener(loadTask.owner) != null) {
      // For example, a close without onAdRewarded, or after a null item, gives
      // onVideoCompleted(true).
      OguryAdManager.getListener(loadTask.owner).onVideoCompleted(!rewarded);
      OguryAdManager.getListener(loadTask.owner).adDismissed();
    }
  }

@Override
public void onAdError(int errorCode) {
	OguryAdManager.getLog().info("ogury reward on ad error " + errorCode);
	// An error reports adDismissed without onVideoCompleted, then marks the load failed.
	if (OguryAdManager.getListener(loadTask.owner) != null) {
      OguryAdManager.getListener(loadTask.owner).adDismissed();
    }
	OguryAdManager.setFailed(loadTask.owner, true);	
}

@Override
public void onAdRewarded(RewardItem rewardItem) {
	OguryAdManager.getLog().info("ogury reward ogury rewardItem " + rewardItem);
	rewarded = rewardItem != null;	
}
}
