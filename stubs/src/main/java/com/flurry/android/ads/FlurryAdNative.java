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

import java.util.HashMap;
import java.util.Map;

/**
 * A native ad of an ad space: named assets (headline, summary, images, video), and the view that
 * its clicks are tracked on. A fetch succeeds on the main looper. The stand-in reaches no ad
 * server: the assets headline, summary, secOrigImg and videoUrl are the targeting keywords of the
 * ad server's native keys NATIVE_TITLE_PROPERTY, NATIVE_TEXT_PROPERTY, MAIN_IMAGE_PROPERTY and
 * URL_PROPERTY, and the ad is a video ad when it has a videoUrl.
 */
public class FlurryAdNative {

	private static final String[][] ASSET_KEYS = {{"headline", "NATIVE_TITLE_PROPERTY"},
			{"summary", "NATIVE_TEXT_PROPERTY"}, {"secOrigImg", "MAIN_IMAGE_PROPERTY"}, {"videoUrl", "URL_PROPERTY"}};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String adSpace;
	private FlurryAdNativeListener listener;
	private final Map<String, String> assets = new HashMap<String, String>();
	private FlurryAdTargeting targeting = new FlurryAdTargeting();

	public FlurryAdNative(Context context, String adSpace) {
		this.adSpace = adSpace;
	}

	public void setListener(FlurryAdNativeListener listener) {
		this.listener = listener;
	}

	public void setTargeting(FlurryAdTargeting targeting) {
		this.targeting = targeting;
	}

	public void fetchAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (String[] asset : ASSET_KEYS) {
					if (targeting.keywords.containsKey(asset[1])) {
						assets.put(asset[0], targeting.keywords.get(asset[1]));
					}
				}
				// Every fetch succeeds here; Flurry's can end in the listener's onError.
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
					// Only logs; Flurry reports a tap on the tracking view to the listener's
					// onClicked.
					Log.i("Flurry SDK", adSpace + ": click");
				}
				return false;
			}
		});
	}
}
