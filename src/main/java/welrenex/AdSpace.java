/*
 * Is the contract between the engine and a host's request. The getters supply the placement, the
 * format, the extras and the consent data. The callbacks tell the host whether the load succeeded,
 * was skipped or failed, and then hand it the ad to present.
 */
package welrenex;

import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.engine.loader.LoadedAd;

import java.util.Map;

/**
 * One ad request of a host (banner, interstitial, postitial or native): what the engine loads
 * for, tells of the result, and presents the loaded ad in.
 */
public interface AdSpace {

	String getPlacementId();

	AdFormat getAdType();

	Map<String, String> getExtras();

	GDPR getGdpr();

	GDPRConsent getGdprConsent();

	/**
	 * Links the space to the loader that runs its load. getAdHolder returns that same loader.
	 */
	void setAdHolder(AdSpaceLoader loader);

	AdSpaceLoader getAdHolder();

	void adLoaded();

	/**
	 * The load ended with no ad, for a reason other than an empty waterfall.
	 */
	void onAdSkipped(AdLoadResult result);

	/**
	 * No ad source filled.
	 */
	void onLoadFailed();

	void presentAd(LoadedAd ad);
}
