package welrenex;

import com.welrenex.android.AdEventsListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The postitial ads handed to PostitialActivity, by the session number that its intent carries.
 */
public class PostitialRegistry {

	private static final Map<Integer, PostitialSpace> ads = new HashMap<Integer, PostitialSpace>();
	private static int next;

	/**
	 * @return the session number that finds the ad again
	 */
	public static synchronized int register(PostitialSpace ad) {
		int session = next++;
		ads.put(session, ad);
		return session;
	}

	public static synchronized PostitialSpace getInterstitialAd(int session) {
		return ads.get(session);
	}

	public static synchronized AdEventsListener getEventsListener(int session) {
		PostitialSpace ad = ads.get(session);
		return ad == null ? null : ad.listener;
	}
}
