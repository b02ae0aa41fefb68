/*
 * Loads Mintegral-served placements through the public interstitial, banner and native APIs, and
 * checks what each puts on screen and reports. The local waitUntil idles the main looper in 20 ms
 * steps while it polls, because the image loader's deliveries run on that looper. loadBanner
 * attaches a fresh banner and starts its load. opened() returns the URL of the last started
 * activity. Two tests use MintegralAdapter directly, one to check how params are parsed and one to
 * check that an SDK that never answers gives an EmptyAd.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.android.WelreNexBannerView;
import com.welrenex.android.WelreNexInterstitialAdManager;
import com.welrenex.android.configuration.AdSpec;
import com.welrenex.android.nativeads.WelreNexNativeAd;
import com.welrenex.android.nativeads.WelreNexNativeViewBinderBuilder;
import com.welrenex.android_lib.R;
import com.welrenex.engine.loader.LoadedAd;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Mintegral's ads (source type 7), loaded and shown as an app does: its interstitials and videos
 * in InterstitialActivity, its banners and medium rectangles in the banner view, its natives in
 * the app's layout.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralTest {

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	private final List<String> events = recorder.events;
	private Activity app;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Waits with Android's clock running, as the image loader's deliveries need.
	 */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The wait is bounded at fifteen seconds; a condition still false by then fails the test
		// with an AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idleFor moves the paused main looper's clock 20 ms ahead and runs whatever became
			// due, so delayed main-thread work makes progress; the real sleep also gives
			// background threads time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static String text(View ad, int id) {
		return ((TextView) ad.findViewById(id)).getText().toString();
	}

	private WelreNexBannerView loadBanner(String placement) {
		WelreNexBannerView banner = new WelreNexBannerView(app);
		app.setContentView(banner);
		// The banner is made the activity's content and attached before loadAd, so the load starts
		// in a live activity.
		banner.onAttached(app);
		banner.loadAd(placement, 0, recorder);
		return banner;
	}

	/**
	 * The page that the app opened last.
	 */
	private String opened() {
		// Each call removes the intent it returns, so two calls never give the same page.
		return shadowOf(app.getApplication()).getNextStartedActivity().getDataString();
	}

	@Test
	public void anInterstitialFromTheFirstSourceWithItsKeysIsShownToTheEndAndToldTheUsersConsent() throws Exception {
		WelreNexInterstitialAdManager manager = new WelreNexInterstitialAdManager(app, "mintegral", recorder);
		// GDPR applies and the user does not consent; the log assertion below checks that this
		// consent state reached the Mintegral SDK.
		manager.setGDPRApplies(GDPR.APPLIES, GDPRConsent.DOES_NOT_CONSENT);
		manager.onAttached(app);
		manager.loadInterstitial(null);
		waitUntil(() -> events.contains("adLoaded"));
		// The filled ad's termination type identifies the source that served it, which must be the
		// one with partnerAdSourceId 72.
		assertEquals(72, ((LoadedAd) manager.space.getAdHolder().getAd()).getTerminationType().getPartnerAdSourceId());
		assertTrue(ShadowLog.getLogsForTag("Mintegral SDK").stream()
				.anyMatch(log -> log.msg.equals("authority_all_info 0")));

		manager.showInterstitial();
		// showInterstitial only starts an intent; building InterstitialActivity from that intent
		// is what presents the ad under Robolectric.
		Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted true, adDismissed]", events.toString());
	}

	@Test
	public void aRewardedVideoWatchedToItsEndIsNotSkipped() throws Exception {
		TestAds.showInterstitial(app, "mintegral-video", recorder);
		waitUntil(() -> events.contains("adDismissed"));
		// The flag of videoCompleted reports skipping, so false means that the rewarded video
		// played to its end.
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, adDismissed]", events.toString());
	}

	@Test
	public void paramsSplitAtTheFirstEqualsSign() {
		// Entries are split at semicolons and then at the first '='. "a2V5=" keeps its trailing
		// '=', "REWARDED=" gives an empty value, and "x", which has no '=', is dropped, which
		// leaves two entries.
		Map<String, String> params = MintegralAdapter.parseParams("MINTEGRAL_APPKEY=a2V5=;REWARDED=;x");

		assertEquals("a2V5=", params.get("MINTEGRAL_APPKEY"));
		assertEquals("", params.get("REWARDED"));
		assertEquals(2, params.size());
	}

	@Test
	public void anInterstitialAndABannerGiveNoFillWhenMintegralDoesNotAnswerIn30Seconds() throws Exception {
		MintegralAdapter.updateActivity(app);
		// The AdSource is built by hand with source type 7, and its params hold the app id, app
		// key and ad unit id in the semicolon form that parseParams reads.
		MintegralAdapter module = new MintegralAdapter(app, new SdkEnvironmentImpl(app, Executors.newCachedThreadPool()),
				new ModuleConfig(new AdSource(7, 1, "", 1, 300, Arrays.asList(2), 0, 100, 100, false, 0, 0,
						"MINTEGRAL_APPID=id;MINTEGRAL_APPKEY=key;MINTEGRAL_AD_UNIT_ID=unit")));
		for (AdSpec spec : new AdSpec[] { AdSpec.STATIC_INTERSTITIAL, AdSpec.STATIC_BANNER }) {
			// Both the interstitial and the banner spec must end as EmptyAd, the no-fill result,
			// when the SDK never answers within the 30-second limit.
			assertTrue(TestAds.loadWhileTheSdkIsSilent(module, spec) instanceof EmptyAd);
		}
	}

	@Test
	public void aBannerFillsItsLayoutWithTheCampaignAndReportsItsClick() throws Exception {
		WelreNexBannerView banner = loadBanner("mintegral-banner");
		// The icon's drawable arrives through the image loader after the layout exists, so the
		// wait covers it too before the text is read.
		waitUntil(() -> events.contains("adImpression") && banner.findViewById(R.id.mintegral_banner_rl_root) != null
				&& ((ImageView) banner.findViewById(R.id.mintegral_banner_iv_icon)).getDrawable() != null);
		assertEquals("App of unit banner", text(banner, R.id.mintegral_banner_tv_title));
		assertEquals("Install", text(banner, R.id.mintegral_banner_tv_cta));

		// the user taps the ad
		banner.findViewById(R.id.mintegral_banner_rl_root).performClick();
		waitUntil(() -> events.contains("adClicked"));
		assertEquals("[adLoaded, adImpression, adClicked]", events.toString());
	}

	@Test
	public void aMediumRectangleFillsItsLayoutAndItsPrivacyLinkOpensMintegralsPage() throws Exception {
		WelreNexBannerView banner = loadBanner("mintegral-rectangle");
		waitUntil(() -> events.contains("adImpression") && banner.findViewById(R.id.title_view) != null);
		assertEquals("App of unit rectangle", text(banner, R.id.title_view));

		// In the rectangle layout the privacy link is privacy_call_to_action_view, not the
		// privacy_icon_image that the native ad uses.
		banner.findViewById(R.id.privacy_call_to_action_view).performClick();
		assertEquals("https://www.mintegral.com/en/privacy", opened());
	}

	@Test
	public void aNativeAdFillsTheAppsLayoutReportsItsClickAndOpensMintegralsPrivacyPage() throws Exception {
		FrameLayout container = new FrameLayout(app);
		app.setContentView(container);
		// The binder maps the ad's title, call to action, icon and privacy icon onto ids inside
		// the given layout, which the ad inflates into the container it is shown in.
		WelreNexNativeAd ad = new WelreNexNativeAd(app, "mintegral-native", recorder, null,
				new WelreNexNativeViewBinderBuilder(R.layout.flurry_med_recrt).titleId(R.id.title_view)
						.callToActionId(R.id.call_to_action_view).iconImageId(R.id.icon_image)
						.privacyInformationIconImageId(R.id.privacy_icon_image).build(), null, false);
		ad.onAttached(app);
		// loadAd only fetches the ad; nothing appears until showAd is given a container after
		// adLoaded.
		ad.loadAd();
		waitUntil(() -> events.contains("adLoaded"));
		ad.showAd(container);
		// The container must end up with exactly one child, the inflated layout, which the
		// assertions below read.
		waitUntil(() -> events.contains("adImpression") && container.getChildCount() == 1);
		View shown = container.getChildAt(0);
		assertEquals("App of unit native", text(shown, R.id.title_view));
		// The title is set when the ad is shown, but the icon image is delivered afterwards, so it
		// needs a wait of its own.
		waitUntil(() -> ((ImageView) shown.findViewById(R.id.icon_image)).getDrawable() != null);

		// the user taps the ad, then its privacy icon
		shown.findViewById(R.id.call_to_action_view).performClick();
		waitUntil(() -> events.contains("adClicked"));
		assertEquals("[adLoaded, adImpression, adClicked]", events.toString());
		shown.findViewById(R.id.privacy_icon_image).performClick();
		assertEquals("https://www.mintegral.com/en/privacy", opened());
	}
}
