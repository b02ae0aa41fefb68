/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.mintegral.msdk.out;

import java.util.List;

/**
 * The listeners of native campaigns.
 */
public class NativeListener {

	/**
	 * Hears a native load, its impressions and clicks.
	 */
	public interface NativeAdListener {

		void onAdLoaded(List<Campaign> campaigns, int template);

		void onAdLoadError(String message);

		void onAdClick(Campaign campaign);

		void onAdFramesLoaded(List<Frame> frames);

		void onLoggingImpression(int adSourceType);
	}
}
