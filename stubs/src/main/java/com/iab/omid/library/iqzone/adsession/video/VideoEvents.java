/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 * It checks that a session's video events come in an order the SDK accepts; it reports nothing.
 */
package com.iab.omid.library.iqzone.adsession.video;

import com.iab.omid.library.iqzone.adsession.AdSession;

public final class VideoEvents {

	private boolean loaded;
	private boolean ended;

	private VideoEvents() {
	}

	public static VideoEvents createVideoEvents(AdSession session) {
		if (session == null) {
			throw new IllegalArgumentException("a session is required");
		}
		return new VideoEvents();
	}

	public void loaded(VastProperties properties) {
		if (properties == null) {
			throw new IllegalArgumentException("VAST properties are required");
		}
		loaded = true;
	}

	/**
	 * The volume is not checked here, while OMID rejects a volume outside 0 to 1.
	 */
	public void start(float duration, float volume) {
		if (duration <= 0) {
			throw new IllegalArgumentException("a duration is required");
		}
		requirePlaying();
	}

	public void firstQuartile() {
		requirePlaying();
	}

	public void midpoint() {
		requirePlaying();
	}

	public void thirdQuartile() {
		requirePlaying();
	}

	public void complete() {
		requirePlaying();
		ended = true;
	}

	public void skipped() {
		requirePlaying();
		ended = true;
	}

	private void requirePlaying() {
		if (!loaded || ended) {
			throw new IllegalStateException("the video is not loaded or has ended");
		}
	}
}
