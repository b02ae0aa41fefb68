/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 */
package com.iab.omid.library.iqzone.adsession.video;

/** How a video ad plays: whether and when it can be skipped, autoplay, its position. */
public final class VastProperties {

	final boolean skippable;
	final float skipOffset;
	final boolean autoPlay;
	final Position position;

	private VastProperties(boolean skippable, float skipOffset, boolean autoPlay, Position position) {
		this.skippable = skippable;
		this.skipOffset = skipOffset;
		this.autoPlay = autoPlay;
		this.position = position;
	}

	public static VastProperties createVastPropertiesForSkippableVideo(float skipOffset, boolean autoPlay,
			Position position) {
		if (position == null) {
			throw new IllegalArgumentException("a position is required");
		}
		return new VastProperties(true, skipOffset, autoPlay, position);
	}
}
