/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smaato.soma.AdSettings;

/**
 * A native ad of the ad space in its settings. A load succeeds on the main looper; the views it is
 * given are filled with the stand-in's placeholders: a title that names the ad space, a text that
 * names the publisher, and a plain square as the icon.
 */
public class NativeAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AdSettings adSettings = new AdSettings();
	private volatile boolean ready;
	private RelativeLayout mainLayout;

	public NativeAd(Context context) {
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void asyncLoadNewBanner() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Every load succeeds here with no ad request and nothing to fill from, unlike
				// Smaato's.
				ready = true;
			}
		});
	}

	public boolean isNativeAdReady() {
		return ready;
	}

	public RelativeLayout getMainLayout() {
		return mainLayout;
	}

	public void setMainLayout(RelativeLayout mainLayout) {
		this.mainLayout = mainLayout;
	}

	public void setTitleView(TextView view) {
		view.setText("Smaato ad space " + adSettings.getAdspaceId());
	}

	public void setTextView(TextView view) {
		view.setText("publisher " + adSettings.getPublisherId());
	}

	public void setIconImageView(ImageView view) {
		GradientDrawable icon = new GradientDrawable();
		icon.setColor(Color.MAGENTA);
		icon.setSize(40, 40);
		view.setImageDrawable(icon);
	}

	public void setClickToActionButton(Button button) {
	}

	/**
	 * No click or impression handling is set up here, unlike Smaato's, which registers the view
	 * for them.
	 */
	public void registerViewForInteraction(View view) {
	}
}
