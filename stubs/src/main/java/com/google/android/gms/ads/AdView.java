/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner view. A load succeeds on the main looper and the ad listener hears onAdLoaded; the view
 * shows one plain colour, and a tap on it is the ad's click. Once destroyed it reports nothing more.
 */
public class AdView extends FrameLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.GREEN);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (adListener != null) {
					adListener.onAdClicked();
				}
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Loads even when no ad unit ID or size was set, where the Google SDK throws an
	 * IllegalStateException.
	 */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void destroy() {
		adListener = null;
	}
}
