/*
 * Instantiates the SDK's mediation adapter by class name, as the Google Mobile Ads SDK would. It
 * then calls the adapter through banner, custom-event banner, interstitial, rewarded and native
 * requests, and finally onDestroy, all against a local ad server. Every listener handed over is a
 * dynamic proxy that prints each call and records its method name in heard, which step() clears at
 * the start of each request. The waits look for a name such as onAdLoaded in heard to decide
 * whether to show, play or close the ad before moving on.
 */
package com.example.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.welrenex.activities.InterstitialActivity;
import com.welrenex.ads.mediation.adapter.WelreNexAdapter;
import com.welrenex.ads.mediation.adapter.WelreNexBundleBuilder;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.engine.CoreValues;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stub.adserver.AdServer;

/**
 * Plays the Google Mobile Ads SDK with the SDK as its mediation adapter, against the ad server
 * stand-in, and prints each call that the adapter makes to the Google SDK's listeners. Started by
 * the README's command: [-Dbanner=, -Dinterstitial=, -Drewarded=, -Dnative=<placement>, each with
 * a default] [-Dgdpr=APPLIES|DOES_NOT_APPLY, APPLIES by default] [-Duser=watches|closes|taps: what
 * the user does with the rewarded video, watches it to its end by default] [-Ddata=<data folder>].
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleRun.PreparedVideoView.class)
public class MediationRun {

	/**
	 * The names of the listener calls heard since the last step began.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<String>();
	/**
	 * One request, with nothing overridden, is shared by all calls.
	 */
	private final MediationAdRequest request = new MediationAdRequest() {
	};
	private WelreNexAdapter adapter;
	private Activity app;

	@Test
	public void run() throws Exception {
		AdServer server = new AdServer(new File(System.getProperty("data", "example/data")));
		CoreValues.setServerUrl(server.start(0));
		String banner = System.getProperty("banner", "home-banner");
		// Each placement has a default, read from system properties in the same way as the data
		// folder.
		String interstitial = System.getProperty("interstitial", "ogury-interstitial");
		String rewarded = System.getProperty("rewarded", "reward-video");
		String nativeAd = System.getProperty("native", "inmobi-native");
		app = Robolectric.buildActivity(Activity.class).setup().get();

		WelreNexBundleBuilder builder = new WelreNexBundleBuilder();
		// GDPR.valueOf needs the property's exact constant name; any other text throws
		// IllegalArgumentException before anything is requested. Consent is always
		// DOES_NOT_CONSENT.
		builder.setGDPRApplies(GDPR.valueOf(System.getProperty("gdpr", "APPLIES")), GDPRConsent.DOES_NOT_CONSENT);
		builder.setAge("30");
		builder.setGender("f");
		Bundle extras = builder.build();
		System.out.println("ad server at " + CoreValues.getServerUrl() + "; the app's extras: " + extras);

		System.out.println("the Google SDK loads " + WelreNexAdapter.class.getName() + " and hands it the activity");
		adapter = (WelreNexAdapter) Class.forName(WelreNexAdapter.class.getName()).getDeclaredConstructor().newInstance();
		adapter.onContextChanged(app);

		step("requestBannerAd(ad_unit=" + banner + ")");
		adapter.requestBannerAd(app, listener(MediationBannerListener.class), bundle("ad_unit", banner), AdSize.BANNER,
				request, extras);
		// Only a loaded banner is put on screen as the activity's content. The wait then gives the
		// adapter up to 3 s to report onAdOpened before the view tree is printed.
		if (ExampleRun.waitUntil(() -> heard.contains("onAdLoaded"))) {
			app.setContentView(adapter.getBannerView());
			ExampleRun.waitUntil(() -> heard.contains("onAdOpened"));
			System.out.println("getBannerView() holds: " + ExampleRun.tree(adapter.getBannerView(), ""));
		}
		step("the custom event's requestBannerAd(\"ad_unit=" + banner + "\")");
		// The custom-event form takes its server parameter as one "key=value" string rather than a
		// bundle.
		adapter.requestBannerAd(app, listener(CustomEventBannerListener.class), "ad_unit=" + banner, AdSize.BANNER,
				request, extras);
		ExampleRun.waitUntil(() -> heard.contains("onAdLoaded"));
		step("requestBannerAd(unit=" + banner + "), a server parameter without ad_unit");
		// The bundle here lacks the ad_unit key, and no wait follows this request.
		adapter.requestBannerAd(app, listener(MediationBannerListener.class), bundle("unit", banner), AdSize.BANNER,
				request, extras);

		step("requestInterstitialAd(ad_unit=" + interstitial + ")");
		adapter.requestInterstitialAd(app, listener(MediationInterstitialListener.class),
				bundle("ad_unit", interstitial), request, extras);
		if (ExampleRun.waitUntil(() -> heard.contains("onAdLoaded"))) {
			step("showInterstitial()");
			adapter.showInterstitial();
			close(show(), false);
		}

		step("initialize(parameter=ad_unit=" + rewarded + ")");
		// The rewarded flow passes ad_unit inside a bundle value under "parameter", and the later
		// loadAd gets an empty server bundle.
		adapter.initialize(app, request, "user-1", listener(MediationRewardedVideoAdListener.class),
				bundle("parameter", "ad_unit=" + rewarded), extras);
		System.out.println("isInitialized(): " + adapter.isInitialized());
		step("loadAd()");
		adapter.loadAd(request, new Bundle(), extras);
		if (ExampleRun.waitUntil(() -> heard.contains("onAdLoaded"))) {
			step("showVideo()");
			adapter.showVideo();
			close(show(), true);
		}

		// Native requests need NativeAdOptions; default built options are returned on each call.
		NativeMediationAdRequest nativeRequest = new NativeMediationAdRequest() {
			public NativeAdOptions getNativeAdOptions() {
				return new NativeAdOptions.Builder().build();
			}
		};
		step("requestNativeAd(ad_unit=" + nativeAd + ")");
		adapter.requestNativeAd(app, listener(MediationNativeListener.class), bundle("ad_unit", nativeAd), nativeRequest,
				extras);
		ExampleRun.waitUntil(() -> heard.contains("onAdLoaded"));
		step("the custom event's requestNativeAd(\"ad_unit=" + nativeAd + "\")");
		adapter.requestNativeAd(app, listener(CustomEventNativeListener.class), "ad_unit=" + nativeAd, nativeRequest,
				extras);
		if (!ExampleRun.waitUntil(() -> heard.contains("onAdLoaded"))) {
			System.out.println("no native ad is reported loaded: only InMobi's are");
		}
		// the mapper may still be fetching the icon for the listener of the first request
		ExampleRun.waitUntil(() -> false);

		step("onDestroy()");
		adapter.onDestroy();
		// These calls after onDestroy show what the adapter still reports once it is destroyed.
		System.out.println("getBannerView(): " + adapter.getBannerView() + ", isInitialized(): " + adapter.isInitialized());
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			if (log.tag.endsWith(" SDK")) {
				System.out.println("the network's SDK: " + log.msg);
			}
		}
		System.out.println("events: " + server.getEventKinds());
		server.stop();
	}

	private void step(String call) {
		// Clearing heard first means each wait sees only calls made after this step began, so an
		// onAdLoaded from an earlier request cannot end the next wait.
		heard.clear();
		System.out.println("the Google SDK calls " + call);
	}

	/**
	 * The activity that the adapter starts, brought up by Android.
	 */
	private InterstitialActivity show() throws Exception {
		// The adapter starts the activity through app. peek waits without consuming, then get
		// takes the intent to build and set up the activity.
		ExampleRun.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/**
	 * Plays the ad in the activity (a video as the user says), and closes it if it is still open.
	 */
	private void close(InterstitialActivity activity, boolean video) throws Exception {
		View shown = activity.findViewById(android.R.id.content);
		// Only the rewarded case plays, and only if a VideoView appears within 3 s.
		if (video && ExampleRun.waitUntil(() -> ExampleRun.find(shown, VideoView.class) != null)) {
			ExampleRun.play(app, shown, ExampleRun.find(shown, VideoView.class));
		}
		// An ad that has already reported onAdClosed is not closed again; otherwise the first
		// visible ImageButton is clicked.
		if (!ExampleRun.waitUntil(() -> heard.contains("onAdClosed"))) {
			System.out.println("the user closes the ad");
			ExampleRun.closeButton(shown).performClick();
			ExampleRun.waitUntil(() -> heard.contains("onAdClosed"));
		}
	}

	private static Bundle bundle(String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		return bundle;
	}

	/**
	 * A Google SDK listener that prints each call that it hears.
	 */
	private <T> T listener(final Class<T> type) {
		// A method called with no arguments passes null args, which is read as an empty list.
		// Every call returns null and prints as two spaces, the interface's simple name, the
		// method and its described arguments.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			StringBuilder call = new StringBuilder();
			for (Object arg : args == null ? new Object[0] : args) {
				call.append(call.length() == 0 ? "" : ", ").append(describe(arg));
			}
			System.out.println("  " + type.getSimpleName() + "." + method.getName() + "(" + call + ")");
			heard.add(method.getName());
			return null;
		}));
	}

	private String describe(Object arg) {
		// The adapter is checked by identity first, and getBannerView is compared last, after the
		// typed cases.
		if (arg == adapter) {
			return "adapter";
		}
		if (arg instanceof RewardItem) {
			return "reward type " + ((RewardItem) arg).getType() + ", amount " + ((RewardItem) arg).getAmount();
		}
		if (arg instanceof NativeAppInstallAdMapper) {
			NativeAppInstallAdMapper ad = (NativeAppInstallAdMapper) arg;
			// The icon is marked fetched when the mapper already has its drawable, not only its
			// URI.
			return "app install ad: headline \"" + ad.getHeadline() + "\", body \"" + ad.getBody() + "\", call to action \""
					+ ad.getCallToAction() + "\", icon " + ad.getIcon().getUri() + (ad.getIcon().getDrawable() != null
							? " (fetched)" : "") + ", extras " + ad.getExtras();
		}
		if (arg == adapter.getBannerView()) {
			return "the banner view";
		}
		return String.valueOf(arg);
	}
}
