/*
 * Keeps the current activity in a volatile field and pushes every change, including null on
 * detach, to each ad module's static hook in a fixed order. getActivity returns the last value
 * set.
 */
package welrenex;

import android.app.Activity;

/**
 * The activity that the app shows ads in now, handed to the ad sources that need one.
 */
public class ActivityRegistry {

	private static volatile Activity current;

	public static void setActivity(Activity activity) {
		current = activity;
		OwnAdsModule.attachActivity(activity);
		AdMobModule.resetActivity(activity);
		HyperMxAdFactory.notifyActivityChanged(activity);
		UnityModule.setActivity(activity);
		IronSourceModule.setActivity(activity);
		OguryModule.attachActivity(activity);
		TapjoyModule.resumeActivity(activity);
		ChartboostAdProvider.setActivity(activity);
		MoPubModule.setActivity(activity);
		SmaatoModule.setActivity(activity);
		MintegralAdapter.updateActivity(activity);
	}

	public static Activity getActivity() {
		return current;
	}
}
