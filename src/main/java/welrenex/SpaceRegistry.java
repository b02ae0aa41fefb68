/*
 * Static maps, guarded by the class lock, pair each registered space with its events listener
 * under one int key taken from a counter that starts at zero. Looking up a key that was never
 * handed out returns null.
 */
package welrenex;

import com.welrenex.android.AdEventsListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The interstitial spaces handed to InterstitialActivity, by the session number that its intent
 * carries.
 */
public class SpaceRegistry {

	private static final Map<Integer, InterstitialSpace> spaces = new HashMap<Integer, InterstitialSpace>();
	private static final Map<Integer, AdEventsListener> listeners = new HashMap<Integer, AdEventsListener>();
	private static int next;

	/**
	 * @return the session number that finds the space again
	 */
	public static synchronized int register(InterstitialSpace space, AdEventsListener listener) {
		// Reads next and then increments it, so the first call returns 0 and the second returns 1.
		// Both maps use the same key.
		int session = next++;
		spaces.put(session, space);
		listeners.put(session, listener);
		return session;
	}

	public static synchronized InterstitialSpace getSpace(int session) {
		return spaces.get(session);
	}

	public static synchronized AdEventsListener getEventsListener(int session) {
		return listeners.get(session);
	}
}
