/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * A native ad of any format.
 */
public abstract class NativeAd {

	/**
	 * An image asset of a native ad.
	 */
	public abstract static class Image {

		public abstract Drawable getDrawable();

		public abstract Uri getUri();
	}
}
