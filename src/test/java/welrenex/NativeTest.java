/*
 * Takes WelreNexNativeAd from load through show, tap and tracking under Robolectric, both for the
 * SDK's own native records and for mediated networks' natives, with a layout binder, with an
 * already inflated view, or with no binder at all. load builds the ad with the recorder and the
 * appClick runnable and waits for adLoaded; show puts it into the one FrameLayout container and
 * waits for the impression and a single child. Both the recorder and appClick write into events,
 * so order assertions check that the SDK's adClicked comes before the app's own click handler.
 * Images, videos and tracking requests arrive asynchronously, so a local wait advances the
 * looper's clock while polling.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrenex.android.nativeads.BaseWelreNexNativeViewBinder;
import com.welrenex.android.nativeads.BaseWelreNexNativeViewBinderBuilder;
import com.welrenex.android.nativeads.InflatedWelreNexNativeViewBinderBuilder;
import com.welrenex.android.nativeads.WelreNexNativeAd;
import com.welrenex.android.nativeads.WelreNexNativeViewBinderBuilder;
import com.welrenex.android_lib.R;
import com.welrenex.engine.CoreValues;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	private final List<String> events = recorder.events;
	/**
	 * Writes into the recorder's list, so the app's click handler is ordered against the SDK's
	 * callbacks in one record.
	 */
	private final Runnable appClick = new Runnable() {
		public void run() {
			events.add("app click");
		}
	};
	private Activity app;
	private FrameLayout container;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		app = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(app);
		app.setContentView(container);
	}

	/**
	 * Waits with Android's clock running, as the image loader's deliveries need.
	 */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// A 15-second wall-clock bound on the wait.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Unlike a plain idle, idleFor moves the main looper's clock forward 20 ms, so delayed
			// posts from the image loader become due; the sleep lets background threads progress
			// between polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/**
	 * Binds every slot to a view in the flurry_med_recrt layout and returns the builder, so
	 * callers decide when to build.
	 */
	private static BaseWelreNexNativeViewBinderBuilder allIds(BaseWelreNexNativeViewBinderBuilder builder) {
		return builder.titleId(R.id.title_view).textId(R.id.text_view).callToActionId(R.id.call_to_action_view)
				.iconImageId(R.id.icon_image).mainImageId(R.id.main_content)
				.privacyInformationIconImageId(R.id.privacy_icon_image);
	}

	private WelreNexNativeAd load(String placement, BaseWelreNexNativeViewBinder binder) throws Exception {
		WelreNexNativeAd ad = new WelreNexNativeAd(app, placement, recorder, null, binder, appClick, false);
		ad.loadAd();
		waitUntil(() -> events.contains("adLoaded"));
		return ad;
	}

	/**
	 * Shows the loaded ad in the container, and waits until it is there.
	 */
	private View show(WelreNexNativeAd ad) throws Exception {
		ad.showAd(container);
		// Exactly one child is required, so a test that shows a second ad must empty the container
		// first.
		waitUntil(() -> events.contains("adImpression") && container.getChildCount() == 1);
		return container.getChildAt(0);
	}

	private static ImageView image(View ad, int id) {
		return (ImageView) ad.findViewById(id);
	}

	private static String text(View ad, int id) {
		return ((TextView) ad.findViewById(id)).getText().toString();
	}

	@Test
	public void aNativeAdFillsItsBindersLayoutAndReportsItsImpressionAndClick() throws Exception {
		WelreNexNativeAd ad = load("native",
				allIds(new WelreNexNativeViewBinderBuilder(R.layout.flurry_med_recrt)).build());
		assertNotNull(ad.getAdView());
		// isInMobiNative gives null for the SDK's own native view.
		assertNull(WelreNexNativeAd.isInMobiNative(ad.getAdView()));

		View shown = show(ad);
		assertEquals("[adLoaded, adImpression]", events.toString());
		assertEquals("Fresh fruit", text(shown, R.id.title_view));
		assertEquals("Boxes from local farms", text(shown, R.id.text_view));
		assertEquals("Order now", text(shown, R.id.call_to_action_view));
		waitUntil(() -> image(shown, R.id.icon_image).getDrawable() != null
				&& image(shown, R.id.privacy_icon_image).getDrawable() != null);
		ViewGroup main = shown.findViewById(R.id.main_content);
		// The main content slot holds the ad view's own view as its first child, and a WebView
		// sits inside it.
		assertSame(ad.getAdView().adView().getView(), main.getChildAt(0));
		assertNotNull(TestAds.webView(main));
		waitUntil(() -> TestAds.server().getHits().contains("/t/native-imp"));

		// the user taps the ad
		shown.performClick();
		waitUntil(() -> TestAds.server().getHits().contains("/t/native-click"));
		// The SDK's adClicked comes before the app's handler runs.
		assertEquals("[adLoaded, adImpression, adClicked, app click]", events.toString());
		Intent opened = shadowOf(app.getApplication()).getNextStartedActivity();
		// The tap opens the record's target page on the test server.
		assertEquals(CoreValues.getServerUrl() + "/t/shop", opened.getDataString());
	}

	@Test
	public void anUnfilledPlacementReportsAFailureAndShowsNothing() throws Exception {
		WelreNexNativeAd ad = new WelreNexNativeAd(app, "nofill", recorder, null,
				allIds(new WelreNexNativeViewBinderBuilder(R.layout.flurry_med_recrt)).build(), appClick, false);
		ad.loadAd();
		waitUntil(() -> events.contains("adFailedToLoad"));

		// Showing an ad that failed to load adds no view and reports nothing further.
		ad.showAd(container);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, container.getChildCount());
		assertNull(ad.getAdView());
		assertEquals("[adFailedToLoad]", events.toString());
	}

	@Test
	public void aTapOnThePrivacyIconOpensThePrivacyPageAndIsNoClick() throws Exception {
		View shown = show(load("native",
				allIds(new WelreNexNativeViewBinderBuilder(R.layout.flurry_med_recrt)).build()));

		// A tap on the privacy icon opens the privacy page but adds no adClicked and no app click.
		shown.findViewById(R.id.privacy_icon_image).performClick();
		Intent opened = shadowOf(app.getApplication()).getNextStartedActivity();
		assertEquals(CoreValues.getServerUrl() + "/t/privacy", opened.getDataString());
		assertEquals("[adLoaded, adImpression]", events.toString());
	}

	@Test
	public void aRecordWithoutCallToActionTextShowsTheDefaultOneAndNoPrivacyIcon() throws Exception {
		View shown = show(load("native-nocta",
				allIds(new WelreNexNativeViewBinderBuilder(R.layout.flurry_med_recrt)).build()));

		// A record without call-to-action text falls back to the string resource, and its missing
		// privacy icon leaves the image view empty.
		assertEquals(app.getString(R.string.welrenex_native_default_cta_text), text(shown, R.id.call_to_action_view));
		waitUntil(() -> image(shown, R.id.icon_image).getDrawable() != null);
		assertNull(image(shown, R.id.privacy_icon_image).getDrawable());
	}

	@Test
	public void anInflatedViewIsFilledInPlaceAndViewsThatTheBinderLeavesOutStayAsTheyWere() throws Exception {
		// Inflated without a parent; the app's own text is set before the ad is bound.
		View layout = app.getLayoutInflater().inflate(R.layout.flurry_med_recrt, null);
		((TextView) layout.findViewById(R.id.text_view)).setText("the app's text");

		View shown = show(load("native", new InflatedWelreNexNativeViewBinderBuilder(layout)
				.titleId(R.id.title_view).mainImageId(R.id.main_content).build()));

		// The app's instance itself is shown, not a copy; the title is filled, the unbound text
		// keeps the app's value, the call to action keeps the layout's empty text and the icon
		// stays empty.
		assertSame(layout, shown);
		assertEquals("Fresh fruit", text(shown, R.id.title_view));
		assertEquals("the app's text", text(shown, R.id.text_view));
		assertEquals("", text(shown, R.id.call_to_action_view));
		assertNull(image(shown, R.id.icon_image).getDrawable());
		assertNotNull(TestAds.webView(shown.findViewById(R.id.main_content)));
	}

	@Test
	public void withoutABinderTheAdsOwnViewIsShownAndTakesTheClick() throws Exception {
		// With a null binder the ad's own view becomes the container's child and receives the tap.
		WelreNexNativeAd ad = load("native", null);
		View shown = show(ad);

		assertSame(ad.getAdView().adView().getView(), shown);
		shown.performClick();
		waitUntil(() -> events.contains("app click"));
		assertEquals("[adLoaded, adImpression, adClicked, app click]", events.toString());
	}

	@Test
	public void anAdMobNativeAdShowsTheNetworksLayoutAndReportsItsClick() throws Exception {
		WelreNexNativeAd ad = new WelreNexNativeAd(app, "admob-native", recorder, null, null, appClick, false);
		// This placement's ad is attached to the activity before loading.
		ad.onAttached(app);
		ad.loadAd();
		waitUntil(() -> events.contains("adLoaded"));
		View shown = show(ad);

		// The network's layout is filled asynchronously; the headline view appearing marks it
		// done.
		waitUntil(() -> shown.findViewById(R.id.appinstall_headline) != null);
		((ViewGroup) shown).getChildAt(0).performClick();
		waitUntil(() -> events.contains("adClicked"));
	}

	private BaseWelreNexNativeViewBinder binder() {
		return allIds(new WelreNexNativeViewBinderBuilder(R.layout.flurry_med_recrt)).build();
	}

	/**
	 * The first child of the main content slot, which is an ImageView, a VideoView or a group,
	 * depending on the ad.
	 */
	private static View content(View ad) {
		return ((ViewGroup) ad.findViewById(R.id.main_content)).getChildAt(0);
	}

	/**
	 * True only if a log under the tag has exactly this message.
	 */
	private static boolean sdkLogged(String tag, String message) {
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(tag)) {
			if (log.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void anAppLovinNativeFromTheFirstSourceWithAKeyFillsTheLayoutAndATapLaunchesItsTargetOnce() throws Exception {
		View shown = show(load("applovin", binder()));

		assertEquals("Shoes", text(shown, R.id.title_view));
		assertEquals("For long runs", text(shown, R.id.text_view));
		assertEquals("Shop", text(shown, R.id.call_to_action_view));
		// Both the main image and the icon are fetched asynchronously, so the wait covers both.
		waitUntil(() -> ((ImageView) content(shown)).getDrawable() != null
				&& image(shown, R.id.icon_image).getDrawable() != null);

		shown.performClick();
		waitUntil(() -> events.contains("app click"));
		assertEquals("[adLoaded, adImpression, adClicked, app click]", events.toString());
		assertEquals(CoreValues.getServerUrl() + "/t/shoes",
				shadowOf(app.getApplication()).getNextStartedActivity().getDataString());
		shown.findViewById(R.id.privacy_icon_image).performClick();
		// The privacy icon opens the network's own privacy page rather than the test server's.
		assertEquals("https://www.applovin.com/privacy",
				shadowOf(app.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void anAppLovinVideoNativePlaysOncePreparedTracksItsImpressionAndATapIsOneClick() throws Exception {
		View shown = show(load("applovin-video", binder()));
		VideoView video = (VideoView) content(shown);
		String url = CoreValues.getServerUrl() + "/ad/ad.mp4";
		assertEquals(url, shadowOf(video).getVideoURIString());

		// Android has the video ready
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(url);
		player.prepare();
		// Calls the listener the VideoView was given, as Android would once the video is ready;
		// the ad starts the player and logs its impression there.
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		assertTrue(player.isPlaying());
		assertTrue(sdkLogged("AppLovin SDK", "impression of \"Shoes\""));

		shown.performClick();
		waitUntil(() -> events.contains("app click"));
		assertEquals("[adLoaded, adImpression, adClicked, app click]", events.toString());
	}

	@Test
	public void aFlurryNativeFromTheFirstSourceWithItsKeysFillsTheLayoutAndATapOnItsTrackingViewIsOneClick()
			throws Exception {
		View shown = show(load("flurry", binder()));

		assertEquals("Bikes", text(shown, R.id.title_view));
		assertEquals("Ride to work", text(shown, R.id.text_view));
		waitUntil(() -> ((ImageView) content(shown)).getDrawable() != null);

		shown.performClick();
		waitUntil(() -> events.contains("app click"));
		assertEquals("[adLoaded, adImpression, adClicked, app click]", events.toString());
		assertTrue(sdkLogged("Flurry SDK", "feed: click"));
		shown.findViewById(R.id.privacy_icon_image).performClick();
		assertEquals("https://developer.yahoo.com/flurry/legal-privacy/terms-service/",
				shadowOf(app.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFlurryVideoNativePlaysItsVideoAsset() throws Exception {
		View shown = show(load("flurry-video", binder()));

		// The video ad's content is a group whose first child is the VideoView.
		VideoView video = (VideoView) ((ViewGroup) content(shown)).getChildAt(0);
		assertEquals(CoreValues.getServerUrl() + "/ad/ad.mp4", shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}

	@Test
	public void withoutABinderATapOnAFlurryImageOrVideoIsOneClickAndReturns() throws Exception {
		for (String placement : Arrays.asList("flurry", "flurry-video")) {
			// Each pass starts from an empty record and an empty container, since show waits for
			// exactly one child.
			events.clear();
			container.removeAllViews();
			View shown = show(load(placement, null));

			shown.performClick();
			waitUntil(() -> events.contains("app click"));
			// what the tap has posted runs: a tap that posts itself again would run for ever
			for (int i = 0; i < 10; i++) {
				// Single tasks rather than idle(), which would never return if a task kept posting
				// itself.
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			assertEquals("[adLoaded, adImpression, adClicked, app click]", events.toString());
		}
	}

	@Test
	public void theAdsEventsReachTheAppsListener() throws Exception {
		WelreNexNativeAd ad = load("native", null);
		show(ad);
		EventTracker states = ad.getAdView().getPropertyStates();

		// VIDEO_STARTED is first set to "false", so the following "true" is a change the listener
		// hears.
		states.setState("VIDEO_STARTED", "false");
		// Set in this order, the keys yield videoStarted, videoCompleted false for VIDEO_DONE,
		// videoCompleted true for VIDEO_SKIPPED, adClicked and adDismissed: seven events with the
		// load and impression.
		for (String key : Arrays.asList("VIDEO_STARTED", "VIDEO_DONE", "VIDEO_SKIPPED", "AD_CLICKED", "ON_DISMISSED")) {
			states.setState(key, "true");
		}
		waitUntil(() -> events.size() >= 7);
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, videoCompleted true, adClicked, "
				+ "adDismissed]", events.toString());
	}

	@Test
	public void aPrefetchReportsItsImagesCachedOnceAllAreFetchedAndAFailureForAMissingOne() throws Exception {
		// Thread-safe, since the loader's callbacks may come from another thread while the test
		// polls.
		final List<String> heard = new CopyOnWriteArrayList<String>();
		ImageLoader.ImageCacheCallback callback = new ImageLoader.ImageCacheCallback() {
			public void onImagesCached() {
				heard.add("cached");
			}

			public void onFailure() {
				heard.add("failure");
			}
		};
		String ads = CoreValues.getServerUrl() + "/ad/";

		// Both images exist, so the callback hears one "cached".
		ImageLoader.prefetchImages(app, Arrays.asList(ads + "native-icon.png", ads + "native-main.png"), callback);
		waitUntil(() -> !heard.isEmpty());
		// One missing image turns the whole prefetch into one "failure" and no "cached".
		ImageLoader.prefetchImages(app, Arrays.asList(ads + "native-icon.png", ads + "missing.png"), callback);
		waitUntil(() -> heard.size() == 2);
		assertEquals("[cached, failure]", heard.toString());
	}

	@Test
	public void withoutAnEventsListenerATapOnANativeAdIsHandled() throws Exception {
		// the user taps a Mintegral native's call to action, then a MoPub native
		withoutListener("mintegral-native").findViewById(R.id.call_to_action_view).performClick();
		container.removeAllViews();
		withoutListener("mopub-native").performClick();
		// After taps on two networks' ads the record holds a single app click.
		assertEquals("[app click]", events.toString());
		// and the SDK's own native
		container.removeAllViews();
		withoutListener("native").performClick();
		waitUntil(() -> TestAds.server().getHits().contains("/t/native-click"));
		// The SDK's own native reaches its click tracking and adds a second app click.
		waitUntil(() -> events.size() == 2);
	}

	/**
	 * Loads and shows the placement's native ad for an app that gave no events listener.
	 */
	private View withoutListener(String placement) throws Exception {
		// A null events listener; only appClick and the view binder are given.
		WelreNexNativeAd ad = new WelreNexNativeAd(app, placement, null, null, binder(), appClick, false);
		ad.onAttached(app);
		ad.loadAd();
		// Without a listener no adLoaded arrives, so the wait is on the ad view existing.
		waitUntil(() -> ad.getAdView() != null);
		ad.showAd(container);
		waitUntil(() -> container.getChildCount() == 1);
		return container.getChildAt(0);
	}
}
