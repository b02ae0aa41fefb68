/*
 * Loads mediated networks' full-screen placements through WelreNexInterstitialAdManager and shows
 * them in the InterstitialActivity built from the intent the manager starts. Each test then checks
 * the recorded events, which source served the ad and the lines each network's SDK logged under
 * "<name> SDK". A few tests build network modules directly to check the timeout for a silent SDK,
 * params parsing and the order of Tapjoy's callbacks, using reflection to reach private members.
 * The manager is attached in setUp, and detaching it is how one test loads with no activity.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.android.WelreNexInterstitialAdManager;
import com.welrenex.android.configuration.AdSpec;
import com.welrenex.engine.loader.LoadedAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The mediated networks' full-screen ads, loaded and shown as an app does: through the public API
 * into InterstitialActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdsTest {

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	private final List<String> events = recorder.events;
	private Activity app;
	private WelreNexInterstitialAdManager manager;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		app = Robolectric.buildActivity(Activity.class).setup().get();
		manager = new WelreNexInterstitialAdManager(app, null, recorder);
		// Attaching gives the manager an activity; networks that request ads through one depend on
		// it.
		manager.onAttached(app);
	}

	/**
	 * Loads the placement, shows it, and brings up the activity that the manager starts.
	 */
	private InterstitialActivity show(String placement) throws Exception {
		manager.loadInterstitial(placement);
		TestAds.waitUntil(() -> events.contains("adLoaded"));
		manager.showInterstitial();
		Intent started = shadowOf(app).getNextStartedActivity();
		InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, started).setup().get();
		TestAds.waitUntil(() -> events.contains("adImpression"));
		return activity;
	}

	private int servedSource() {
		// The cast assumes the holder's ad is a LoadedAd; tests compare its termination type id
		// with the id they expect for the placement.
		return ((LoadedAd) manager.space.getAdHolder().getAd()).getTerminationType().getId();
	}

	/**
	 * What the network's SDK stand-in was told.
	 */
	private static List<String> told(String sdk) {
		// The messages logged under the "<sdk> SDK" tag, in the order they were logged.
		return ShadowLog.getLogsForTag(sdk + " SDK").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/**
	 * The HyprMX offer plays in HyprMX's own screen, which the activity starts for a result; Android
	 * hands that screen's result back to the activity.
	 */
	private static void offerEnds(InterstitialActivity activity, int result) throws Exception {
		ShadowActivity.IntentForResult screen;
		// Waits until the activity has started some screen, then discards entries with a negative
		// request code: a plain startActivity goes through startActivityForResult with -1.
		TestAds.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		do {
			screen = shadowOf(activity).getNextStartedActivityForResult();
		} while (screen.requestCode < 0);
		// Hands the result to the activity's onActivityResult as Android would when that screen
		// closes.
		shadowOf(activity).receiveResult(screen.intent, result, new Intent());
	}

	/**
	 * What the network's module answers for a source of these params while its SDK stays silent.
	 */
	private Ad loadWhileTheSdkIsSilent(int sourceType, String params, AdSpec spec) throws Exception {
		ModuleConfig source = new ModuleConfig(new AdSource(sourceType, 1, "", 1, 300, Arrays.asList(spec.ordinal()), 0, 100, 100,
				false, 0, 0, params));
		SdkEnvironmentImpl context = new SdkEnvironmentImpl(app, Executors.newCachedThreadPool());
		// Type 8 builds a HyperMxAdFactory; any other type builds an OguryAdProvider.
		return TestAds.loadWhileTheSdkIsSilent(sourceType == 8 ? new HyperMxAdFactory(app, context, source)
				: new OguryAdProvider(app, context, source), spec);
	}

	@Test
	public void hyprMxAndOguryGiveNoFillWhenTheirSdkDoesNotAnswerIn30Seconds() throws Exception {
		// EmptyAd is the answer the modules give for no fill.
		assertTrue(loadWhileTheSdkIsSilent(8, "HYPERMX_DISTRIBUTOR_ID=11;HYPERMX_PROPERTY_ID=p", AdSpec.VIDEO) instanceof EmptyAd);
		assertTrue(loadWhileTheSdkIsSilent(9, "OGURY_API_KEY=key;OGURY_AD_UNIT_ID=unit", AdSpec.STATIC_INTERSTITIAL) instanceof EmptyAd);
	}

	@Test
	public void hyprMxAndOguryParamsSplitAtTheFirstEqualsSign() throws Exception {
		Method ogury = OguryAdProvider.class.getDeclaredMethod("parseParams", String.class);
		// Ogury's parseParams is private and static, so it is reached by reflection and invoked
		// with a null receiver.
		ogury.setAccessible(true);
		// The first entry's value itself ends with '=', EMPTY has an empty value and "x" has no
		// '='; the expected maps keep the trailing '=', keep EMPTY and drop x.
		String params = "KEY=a2V5=;EMPTY=;x";
		// A TreeMap sorts the keys, so both maps print in the same order.
		assertEquals("{EMPTY=, KEY=a2V5=}", new TreeMap<String, String>(HyperMxAdFactory.parseParams(params)).toString());
		assertEquals("{EMPTY=, KEY=a2V5=}", new TreeMap<Object, Object>((Map<?, ?>) ogury.invoke(null, params)).toString());
	}

	@Test
	public void hyprMxOfferFromTheFirstSourceWithItsIdsCompletesThroughTheActivityResult() throws Exception {
		InterstitialActivity activity = show("hyprmx");
		assertEquals(82, servedSource());

		// An OK result counts as a completed, not skipped, video and finishes the activity.
		offerEnds(activity, Activity.RESULT_OK);
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, videoCompleted false, adDismissed]", events.toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCancelledHyprMxOfferIsSkipped() throws Exception {
		// A cancelled result is reported as a skipped video.
		offerEnds(show("hyprmx"), Activity.RESULT_CANCELED);
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, videoCompleted true, adDismissed]", events.toString());
	}

	@Test
	public void hyprMxHasNoFillWithoutAnActivityToRequestOffersIn() throws Exception {
		// Detached, the manager has no activity, so the load fails and nothing else is reported.
		manager.onDetached();
		manager.loadInterstitial("hyprmx");
		TestAds.waitUntil(() -> !events.isEmpty());
		assertEquals("[adFailedToLoad]", events.toString());
	}

	@Test
	public void oguryInterstitialFromTheFirstSourceWithAKeyIsDismissedAndToldTheUsersConsent() throws Exception {
		// GDPR applies and the user does not consent; the first line the SDK logs must carry that.
		manager.setGDPRApplies(GDPR.APPLIES, GDPRConsent.DOES_NOT_CONSENT);
		InterstitialActivity activity = show("ogury");
		assertEquals(92, servedSource());
		assertEquals("user consent false", told("Presage").get(0));

		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted true, adDismissed]", events.toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRewardedOguryOptInVideoIsCompleted() throws Exception {
		show("ogury-video");
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, adDismissed]", events.toString());
	}

	@Test
	public void tapjoyPlacementFromTheFirstSourceWithAKeyIsRequestedShownAndCompleted() throws Exception {
		show("tapjoy");
		assertEquals(102, servedSource());
		assertEquals("[connect with SDK key key, reward: mediation welrenex, reward: adapter version 2.3.0, reward: content requested]",
				told("Tapjoy").toString());

		// Tapjoy tells of the dismissal a second after its content closes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, adDismissed]", events.toString());
	}

	@Test
	public void aRewardedTapjoyVideoThatFailsGivesOneResultThoughItIsDismissedAfter() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		TapjoyAd ad = new TapjoyAd(app, "key", "reward", true, new HashMap<String, String>(), false, false, false);
		ad.setListener(new NetworkAdListener() {
			public void onVideoStarted() { heard.add("started"); }
			public void adDismissed() { heard.add("dismissed"); }
			public void adClicked() { heard.add("clicked"); }
			public void onVideoCompleted(boolean skipped) { heard.add("completed " + skipped); }
		});
		// Idling runs whatever connect posted to the main thread.
		ad.connect(app);
		shadowOf(Looper.getMainLooper()).idle();

		// what Tapjoy tells the listeners that the ad gave it
		Field listener = TJPlacement.class.getDeclaredField("listener");
		Field videoListener = TJPlacement.class.getDeclaredField("videoListener");
		listener.setAccessible(true);
		videoListener.setAccessible(true);
		((TJPlacementVideoListener) videoListener.get(ad.placement)).onVideoError(ad.placement, "error");
		((TJPlacementListener) listener.get(ad.placement)).onContentDismiss(ad.placement);
		// Three seconds cover the delayed dismissal; the video error already counted as a skipped
		// completion, so the dismissal adds no second result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("[completed true, dismissed]", heard.toString());
	}

	@Test
	public void chartboostInterstitialFromTheFirstSourceWithItsIdsHearsTheActivityLifecycleAndIsDismissed() throws Exception {
		InterstitialActivity activity = show("chartboost");
		assertEquals(112, servedSource());

		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, videoCompleted true, adDismissed]", events.toString());
		assertTrue(told("Chartboost").toString().endsWith("onCreate, onStart, onResume]"));
		// the activity stays for Chartboost until the user closes it
		assertTrue(!activity.isFinishing());
		activity.findViewById(ViewIds.CLOSE_BUTTON).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aChartboostRewardedVideoIsCompleted() throws Exception {
		show("chartboost-video");
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, adDismissed]", events.toString());
	}

	@Test
	public void aChartboostAdShownAfterAnotherWasLoadedHearsItsOwnEvents() throws Exception {
		TestAds.Recorder other = new TestAds.Recorder();
		// A second manager with its own recorder loads the other placement after the first has
		// loaded.
		WelreNexInterstitialAdManager second = new WelreNexInterstitialAdManager(app, null, other);
		second.onAttached(app);
		manager.loadInterstitial("chartboost");
		TestAds.waitUntil(() -> events.contains("adLoaded"));
		second.loadInterstitial("chartboost-video");
		TestAds.waitUntil(() -> other.events.contains("adLoaded"));

		manager.showInterstitial();
		Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, videoCompleted true, adDismissed]", events.toString());
		// Showing the first ad sends no callbacks to the second manager's listener beyond its own
		// load.
		assertEquals("[adLoaded]", other.events.toString());
	}
}
