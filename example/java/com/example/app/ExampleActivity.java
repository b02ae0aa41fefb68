/*
 * Builds a vertical layout with a 150-pixel banner view on top and reads the placement, format and
 * consent extras from its intent. From them, onCreate sets up exactly one ad format: the banner,
 * two native ads, or an interstitial manager that either loads now or waits as a postitial. Every
 * ad reports to the one shared listener, which prints each event and, on a load, shows the
 * interstitial or places the native ads in the layout. The back key and destruction always go to
 * the banner first.
 */
package com.example.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.welrenex.android.AdEventsListener;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.android.WelreNexBannerView;
import com.welrenex.android.WelreNexInterstitialAdManager;
import com.welrenex.android.nativeads.BaseWelreNexNativeViewBinderBuilder;
import com.welrenex.android.nativeads.InflatedWelreNexNativeViewBinderBuilder;
import com.welrenex.android.nativeads.WelreNexNativeAd;
import com.welrenex.android.nativeads.WelreNexNativeViewBinderBuilder;
import com.welrenex.android_lib.R;

/**
 * An app's screen with a banner at its top, or one that shows an interstitial or a rewarded ad
 * once it is loaded, or two native ads in its layout (one drawn from a layout id, one into a view
 * that the app inflated), or one that has the SDK show a postitial when the app goes to the
 * background: it uses the placement that it is started with and prints what the SDK tells it.
 */
public class ExampleActivity extends Activity {

	/**
	 * The keys of the intent's extras that onCreate reads. Any FORMAT other than "banner" or
	 * "native", or none at all, runs the interstitial manager, and "postitial" also puts that
	 * manager in postitial mode.
	 */
	public static final String PLACEMENT = "placement";
	public static final String FORMAT = "format";
	/**
	 * Whether the user consents ("true" or "false"), where GDPR applies to the user; unset, it
	 * does not apply.
	 */
	public static final String CONSENT = "consent";

	/**
	 * Only the fields of the format being run are set, and the listener's null checks rely on the
	 * others staying null. The banner view is always created and added, even when it loads
	 * nothing.
	 */
	public WelreNexBannerView banner;
	public WelreNexInterstitialAdManager interstitial;
	public LinearLayout screen;
	public WelreNexNativeAd nativeAd;
	public WelreNexNativeAd inflatedNativeAd;

	/**
	 * What the app does after a click on a native ad.
	 */
	public final Runnable nativeClick = new Runnable() {
		public void run() {
			print("the app's click runnable runs");
		}
	};

	public final AdEventsListener listener = new AdEventsListener() {
		public void adLoaded() {
			print("adLoaded");
			if (interstitial != null) {
				interstitial.showInterstitial();
			}
			// nativeAd is set only in the native format, and inflatedNativeAd is always set with
			// it, so one check covers both; both are added to screen below the banner.
			if (nativeAd != null) {
				nativeAd.showAd(screen);
				inflatedNativeAd.showAd(screen);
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
		screen = layout;
		String placement = getIntent().getStringExtra(PLACEMENT);
		String consent = getIntent().getStringExtra(CONSENT);
		// Boolean.parseBoolean ignores case and gives false for anything else, null included:
		// "TRUE" yields CONSENTED, while "yes" or an unset extra yields DOES_NOT_CONSENT. The
		// value is passed on only when the extra is set.
		GDPRConsent consents = Boolean.parseBoolean(consent) ? GDPRConsent.CONSENTED : GDPRConsent.DOES_NOT_CONSENT;
		if ("banner".equals(getIntent().getStringExtra(FORMAT))) {
			if (consent != null) {
				banner.setGDPRApplies(GDPR.APPLIES, consents);
			}
			banner.onAttached(this);
			banner.loadAd(placement, 0, listener);
		} else if ("native".equals(getIntent().getStringExtra(FORMAT))) {
			nativeAd = new WelreNexNativeAd(this, placement, listener, null,
					nativeIds(new WelreNexNativeViewBinderBuilder(R.layout.flurry_med_recrt)).build(), nativeClick, false);
			inflatedNativeAd = new WelreNexNativeAd(this, placement, listener, null,
					nativeIds(new InflatedWelreNexNativeViewBinderBuilder(getLayoutInflater().inflate(
							R.layout.flurry_med_recrt, null))).build(), nativeClick, false);
			if (consent != null) {
				nativeAd.setGDPRApplies(GDPR.APPLIES, consents);
				inflatedNativeAd.setGDPRApplies(GDPR.APPLIES, consents);
			}
			nativeAd.onAttached(this);
			nativeAd.loadAd();
			inflatedNativeAd.loadAd();
		} else {
			interstitial = new WelreNexInterstitialAdManager(this, placement, listener);
			if (consent != null) {
				interstitial.setGDPRApplies(GDPR.APPLIES, consents);
			}
			interstitial.onAttached(this);
			if ("postitial".equals(getIntent().getStringExtra(FORMAT))) {
				interstitial.enablePostitial();
			} else {
				interstitial.loadInterstitial(null);
			}
		}
	}

	/**
	 * The views of the layout that a native ad fills.
	 */
	private static BaseWelreNexNativeViewBinderBuilder nativeIds(BaseWelreNexNativeViewBinderBuilder builder) {
		// Sets all seven view ids on the builder and returns the same builder, so the caller can
		// still call build().
		return builder.titleId(R.id.title_view).textId(R.id.text_view).callToActionId(R.id.call_to_action_view)
				.iconImageId(R.id.icon_image).mainImageId(R.id.main_content)
				.privacyInformationIconImageId(R.id.privacy_icon_image)
				.privacyCallToActionId(R.id.privacy_call_to_action_view);
	}

	@Override
	public void onBackPressed() {
		// When backPressed returns true, the banner has taken the key and the activity stays;
		// otherwise Android's default handling runs.
		if (!banner.backPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		banner.onDetached();
		super.onDestroy();
	}

	/**
	 * Prints to standard output with an "event: " prefix, so the run's output shows these lines
	 * among its own.
	 */
	static void print(String event) {
		System.out.println("event: " + event);
	}
}
