/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.mintegral.msdk.out;

import java.util.List;

/**
 * The listeners of native campaigns, and the templates a load asks for.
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

	/**
	 * Hears where a click leads: the loading screen, the redirection and a download.
	 */
	public interface NativeTrackingListener {

		void onDismissLoading(Campaign campaign);

		void onShowLoading(Campaign campaign);

		void onDownloadStart(Campaign campaign);

		void onDownloadFinish(Campaign campaign);

		void onDownloadProgress(int progress);

		boolean onInterceptDefaultLoadingDialog();

		void onStartRedirection(Campaign campaign, String url);

		void onFinishRedirection(Campaign campaign, String url);

		void onRedirectionFailed(Campaign campaign, String url);
	}

	/**
	 * A template of native ads, and how many of them a load asks for.
	 */
	public static class Template {

		/**
		 * The type and count are not kept in this stub.
		 */
		public Template(int type, int count) {
		}
	}
}
