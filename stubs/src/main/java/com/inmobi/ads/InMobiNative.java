/*
 * Stand-in for the InMobi SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Map;

/**
 * A native ad of one placement. A load succeeds on the main looper. The stand-in reaches no ad
 * server: the ad's assets are those of the extras it is given, under the keys of the SDK's own
 * native records; its primary view is an empty one.
 */
public class InMobiNative {

	public interface NativeAdListener {

		void onAdLoadSucceeded(InMobiNative ad);

		void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final NativeAdListener listener;
	private Map<String, String> extras = Collections.emptyMap();

	/**
	 * The placement id is ignored here, while InMobi loads the ad of that placement.
	 */
	public InMobiNative(Context context, long placementId, NativeAdListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}

	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoadSucceeded(InMobiNative.this);
			}
		});
	}

	public String getAdTitle() {
		return extras.get("NATIVE_TITLE_PROPERTY");
	}

	public String getAdDescription() {
		return extras.get("NATIVE_TEXT_PROPERTY");
	}

	public String getAdLandingPageUrl() {
		return extras.get("NATIVE_CALL_TO_ACTION_PROPERTY");
	}

	public String getAdCtaText() {
		return extras.get("NATIVE_CALL_TO_ACTION_TEXT_PROPERTY");
	}

	public String getAdIconUrl() {
		return extras.get("NATIVE_ICON_PROPERTY");
	}

	public View getPrimaryViewOfWidth(Context context, View recycled, ViewGroup parent, int width) {
		return new FrameLayout(context);
	}

	/**
	 * No click is reported in this stub; InMobi reports the click as well as opening the landing
	 * page.
	 */
	public void reportAdClickAndOpenLandingPage() {
		if (getAdLandingPageUrl() != null) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAdLandingPageUrl()))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
