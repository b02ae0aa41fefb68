package com.example.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.welrenex.android.AdEventsListener;
import com.welrenex.android.WelreNexBannerView;
import com.welrenex.android.WelreNexInterstitialAdManager;

/**
 * An app's screen with a banner at its top, or one that shows an interstitial or a rewarded ad
 * once it is loaded, or one that has the SDK show a postitial when the app goes to the background:
 * it uses the placement that it is started with and prints what the SDK tells it.
 */
public class ExampleActivity extends Activity {

	public static final String PLACEMENT = "placement";
	public static final String FORMAT = "format";

	public WelreNexBannerView banner;
	public WelreNexInterstitialAdManager interstitial;

	public final AdEventsListener listener = new AdEventsListener() {
		public void adLoaded() {
			print("adLoaded");
			if (interstitial != null) {
				interstitial.showInterstitial();
			}
		}

		public void adImpression() {
			print("adImpression");
		}

		public void adFailedToLoad() {
			print("adFailedToLoad");
		}

		public void adClicked() {
			print("adClicked");
		}

		public void adDismissed() {
			print("adDismissed");
		}

		public void videoStarted() {
			print("videoStarted");
		}

		public void videoCompleted(boolean skipped) {
			print("videoCompleted skipped=" + skipped);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		banner = new WelreNexBannerView(this);
		layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
		setContentView(layout);
		String placement = getIntent().getStringExtra(PLACEMENT);
		if ("banner".equals(getIntent().getStringExtra(FORMAT))) {
			banner.onAttached(this);
			banner.loadAd(placement, 0, listener);
		} else {
			interstitial = new WelreNexInterstitialAdManager(this, placement, listener);
			interstitial.onAttached(this);
			if ("postitial".equals(getIntent().getStringExtra(FORMAT))) {
				interstitial.enablePostitial();
			} else {
				interstitial.loadInterstitial(null);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (!banner.backPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		banner.onDetached();
		super.onDestroy();
	}

	static void print(String event) {
		System.out.println("event: " + event);
	}
}
