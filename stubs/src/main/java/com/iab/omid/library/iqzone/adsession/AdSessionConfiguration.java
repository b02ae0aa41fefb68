/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 */
package com.iab.omid.library.iqzone.adsession;

public final class AdSessionConfiguration {

	final Owner impressionOwner;
	final Owner mediaEventsOwner;

	private AdSessionConfiguration(Owner impressionOwner, Owner mediaEventsOwner) {
		this.impressionOwner = impressionOwner;
		this.mediaEventsOwner = mediaEventsOwner;
	}

	/**
	 * isolateVerificationScripts is dropped in this stub, while OMID keeps it in the
	 * configuration.
	 */
	public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner,
			Owner mediaEventsOwner, boolean isolateVerificationScripts) {
		if (impressionOwner == null || impressionOwner == Owner.NONE) {
			throw new IllegalArgumentException("an impression owner is required");
		}
		return new AdSessionConfiguration(impressionOwner, mediaEventsOwner);
	}
}
