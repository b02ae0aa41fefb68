/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads one native ad. A load succeeds on the main looper and delivers a single ad: an app install
 * ad when an app install listener is set, otherwise a content ad.
 */
public class AdLoader {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
	private final NativeContentAd.OnContentAdLoadedListener contentListener;

	private AdLoader(Builder builder) {
		this.appInstallListener = builder.appInstallListener;
		this.contentListener = builder.contentListener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (appInstallListener != null) {
					appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd());
				} else if (contentListener != null) {
					contentListener.onContentAdLoaded(new NativeContentAd());
				}
			}
		});
	}

	public static class Builder {

		private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
		private NativeContentAd.OnContentAdLoadedListener contentListener;

		public Builder(Context context, String adUnitId) {
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			this.appInstallListener = listener;
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			this.contentListener = listener;
			return this;
		}

		/**
		 * The listener and, below, the options are dropped, so nothing here hears a failure or
		 * click, where the Google SDK reports those to the listener and applies the options.
		 */
		public Builder withAdListener(AdListener adListener) {
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
