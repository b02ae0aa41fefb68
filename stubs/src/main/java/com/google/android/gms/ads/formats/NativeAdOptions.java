/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

/**
 * Options of a native ad request. The stand-in serves every request alike, so the builder keeps
 * nothing.
 */
public class NativeAdOptions {

	public static final int ORIENTATION_PORTRAIT = 1;

	private NativeAdOptions() {
	}

	public static class Builder {

		public Builder setImageOrientation(int orientation) {
			return this;
		}

		public NativeAdOptions build() {
			return new NativeAdOptions();
		}
	}
}
