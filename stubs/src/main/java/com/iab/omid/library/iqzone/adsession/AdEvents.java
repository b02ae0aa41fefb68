/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 */
package com.iab.omid.library.iqzone.adsession;

public final class AdEvents {

	private final AdSession session;

	private AdEvents(AdSession session) {
		this.session = session;
	}

	public static AdEvents createAdEvents(AdSession session) {
		if (session == null) {
			throw new IllegalArgumentException("a session is required");
		}
		return new AdEvents(session);
	}

	/** Records the impression once; a session that is not running has none. */
	public void impressionOccurred() {
		if (!session.started || session.finished) {
			throw new IllegalStateException("the session is not running");
		}
		if (session.impressionOccurred) {
			throw new IllegalStateException("the impression was already recorded");
		}
		session.impressionOccurred = true;
	}
}
