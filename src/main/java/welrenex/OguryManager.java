/*
 * Manages one Ogury ad unit across loads. prepare drops the current OguryAdManager, load creates a
 * new one, and the ad is requested by whichever of load or setActivity runs second. The status
 * queries answer false until load has created a manager.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the activity for one Ogury ad unit and creates its OguryAdManager lazily in load; the ad
 * loads once both exist.
 */
public class OguryManager {

	private final Context context;
	private final String apiKey;
	private final String adUnitId;
	private final boolean video;
	private Activity activity;
	private OguryAdManager adManager;

	public OguryManager(Context context, String apiKey, String adUnitId, boolean video) {
		this.context = context;
		this.apiKey = apiKey;
		this.adUnitId = adUnitId;
		this.video = video;
	}

	/**
	 * Drops a previous ad, so the next load starts afresh.
	 */
	public synchronized void prepare() {
		adManager = null;
	}

	public synchronized void load() {
		if (adManager == null) {
			adManager = new OguryAdManager(context, apiKey, adUnitId, video);
			if (activity != null) {
				adManager.loadAd(activity);
			}
		}
	}

	public synchronized void setActivity(Activity activity) {
		this.activity = activity;
		if (adManager != null) {
			// Each new activity triggers another loadAd, even after a load has already started.
			adManager.loadAd(activity);
		}
	}

	public synchronized void clearActivity() {
		// Only the stored activity is cleared; the manager is left as it is.
		this.activity = null;
	}

	public synchronized boolean isFailed() {
		return adManager != null && adManager.isFailed();
	}

	public synchronized boolean isLoaded() {
		return adManager != null && adManager.isAdAvailable();
	}

	public synchronized void show(Activity activity) {
		if (adManager != null) {
			adManager.showAd(activity);
		}
	}

	public synchronized OguryAdManager getAdManager() {
		return adManager;
	}
}
