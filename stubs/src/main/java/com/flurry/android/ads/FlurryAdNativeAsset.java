/*
 * Stand-in for the Flurry SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.flurry.android.ads;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

/**
 * One asset of a native ad: its value (a text or a URL), and its view: an image loaded into an
 * image view, or a video played in a view that the asset adds to a layout.
 */
public class FlurryAdNativeAsset {

	private final String value;

	FlurryAdNativeAsset(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void loadAssetIntoView(View view) {
		if (view instanceof ImageView) {
			Picasso.with(view.getContext()).load(value).into((ImageView) view);
		} else {
			VideoView video = new VideoView(view.getContext());
			((ViewGroup) view).addView(video);
			video.setVideoURI(Uri.parse(value));
			video.start();
		}
	}
}
