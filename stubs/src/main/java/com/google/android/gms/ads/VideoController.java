/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads;

/**
 * The video of a native ad. The stand-in's native ads carry no video.
 */
public class VideoController {

	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
	}

	public boolean hasVideoContent() {
		return false;
	}

	public float getAspectRatio() {
		return 0f;
	}

	public void mute(boolean mute) {
	}

	/**
	 * Hears a video's events; each does nothing unless overridden.
	 */
	public abstract static class VideoLifecycleCallbacks {

		public void onVideoEnd() {
		}
	}
}
