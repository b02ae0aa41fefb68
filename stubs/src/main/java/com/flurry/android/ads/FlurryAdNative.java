/*
 * Stand-in for the Flurry SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.Map;

/**
 * A native ad of an ad space: named assets (headline, summary, images, video), and the view that
 * its clicks are tracked on. A fetch succeeds on the main looper; the ad server's data stands for
 * Flurry's: an asset's value is the fetch's parameter of the asset's name (headline, summary,
 * secOrigImg, videoUrl), and the ad is a video ad when it has a videoUrl.
 */
public class FlurryAdNative {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String adSpace;
	private FlurryAdNativeListener listener;
	private Map<String, String> assets = Collections.emptyMap();

	public FlurryAdNative(Context context, String adSpace) {
		this.adSpace = adSpace;
	}

	public void setListener(FlurryAdNativeListener listener) {
		this.listener = listener;
	}

	public void fetchAd(final Map<String, String> parameters) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				assets = parameters;
				listener.onFetched(FlurryAdNative.this);
			}
		});
	}

	/**
	 * The asset of that name, or null if the ad has none.
	 */
	public FlurryAdNativeAsset getAsset(String name) {
		return assets.containsKey(name) ? new FlurryAdNativeAsset(assets.get(name)) : null;
	}

	public boolean isVideoAd() {
		return assets.containsKey("videoUrl");
	}

	/**
	 * A tap on the view is the ad's click.
	 */
	public void setTrackingView(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.i("Flurry SDK", adSpace + ": click");
				}
				return false;
			}
		});
	}
}
