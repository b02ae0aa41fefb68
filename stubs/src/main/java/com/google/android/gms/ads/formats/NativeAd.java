/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad of any format. The stand-in's carry no text.
 */
public abstract class NativeAd {

	public CharSequence getHeadline() {
		return null;
	}

	public CharSequence getBody() {
		return null;
	}

	public CharSequence getCallToAction() {
		return null;
	}

	public List<Image> getImages() {
		return new ArrayList<Image>();
	}

	public void destroy() {
	}

	/**
	 * An image asset of a native ad.
	 */
	public abstract static class Image {

		public abstract Drawable getDrawable();

		public abstract Uri getUri();
	}

	/**
	 * An image that is one solid colour: the stand-in's art.
	 */
	static class PlainImage extends Image {

		private final int color;

		PlainImage(int color) {
			this.color = color;
		}

		@Override
		public Drawable getDrawable() {
			return new ColorDrawable(color);
		}

		@Override
		public Uri getUri() {
			// Gives null, where the Google SDK's images carry the URI they came from.
			return null;
		}
	}
}
