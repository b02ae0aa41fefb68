/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

/**
 * Options of a native ad request. The stand-in serves every image orientation alike, so the
 * builder keeps only whether the app wants image assets as URLs alone, without their images.
 */
public class NativeAdOptions {

	public static final int ORIENTATION_PORTRAIT = 1;

	private final boolean returnUrlsForImageAssets;

	private NativeAdOptions(boolean returnUrlsForImageAssets) {
		this.returnUrlsForImageAssets = returnUrlsForImageAssets;
	}

	public boolean shouldReturnUrlsForImageAssets() {
		return returnUrlsForImageAssets;
	}

	public static class Builder {

		private boolean returnUrlsForImageAssets;

		public Builder setImageOrientation(int orientation) {
			return this;
		}

		public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
			this.returnUrlsForImageAssets = returnUrlsForImageAssets;
			return this;
		}

		public NativeAdOptions build() {
			return new NativeAdOptions(returnUrlsForImageAssets);
		}
	}
}
