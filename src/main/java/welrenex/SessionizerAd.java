/*
 * Wraps an AdSession in NetworkAd. The constructor forwards all seven arguments unchanged to the
 * superclass, and the class adds no fields or behaviour.
 */
package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * A full-screen ad of a network that no module serves yet; PresentAdRunnable shows it through its
 * session.
 */
public class SessionizerAd extends NetworkAd<AdSession> {

	public SessionizerAd(long timestamp, Callback<Void, AdFormat> impressionCallback, AdViewProvider adView, Map<String, String> params,
			LifecycleCallback listener, Callback<Void, Activity> showCallback, AdSession session) {
		super(timestamp, impressionCallback, adView, params, listener, showCallback, session);
	}
}
