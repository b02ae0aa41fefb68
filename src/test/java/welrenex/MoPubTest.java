/*
 * Covers the MoPub integration at two levels. At the first level, TestAds helpers load and show
 * placements as an app would, and the tests check the served source and the callback order. At the
 * second level, MoPubAdWrapper is used directly, and its events come from calling the listener
 * held in MoPubRewardedVideos' static listener field, read by reflection, as the MoPub SDK would.
 * These wrapper tests check how rewarded callbacks turn into NetworkAdListener calls, that each
 * wrapper hears only its own ad unit, and that an interstitial stops being available once shown.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.configuration.AdSpec;
import com.welrenex.android_lib.R;
import com.welrenex.engine.CoreValues;
import com.welrenex.engine.loader.LoadedAd;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MoPub's interstitial, rewarded video and native ad, served by the placement's waterfall and shown
 * as an app does, through the public API.
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubTest {

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	private final List<String> events = recorder.events;
	private Activity app;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void anInterstitialFromTheFirstSourceWithAnAdUnitShowsAndIsDismissed() throws Exception {
		InterstitialActivity activity = TestAds.showInterstitial(app, "mopub", recorder);

		assertTrue(activity.space.presentedAd instanceof MoPubAd);
		// The termination type id of the held ad identifies the source that filled; it must be 32.
		assertEquals(32, ((LoadedAd) activity.space.getAdHolder().getAd()).getTerminationType().getId());
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertTrue(activity.isFinishing());
		// This interstitial reports videoStarted but no videoCompleted before it is dismissed.
		assertEquals("[adLoaded, adImpression, videoStarted, adDismissed]", events.toString());
	}

	@Test
	public void aRewardedVideoOfTheTabletSpecIsCompletedThenDismissed() throws Exception {
		TestAds.showInterstitial(app, "mopub-video", recorder);

		TestAds.waitUntil(() -> events.contains("adDismissed"));
		// The rewarded video plays without being skipped, so its completion flag is false.
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, adDismissed]", events.toString());
	}

	@Test
	public void aRewardedVideoClosedBeforeItsRewardIsSkipped() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		// Building the wrapper directly, with AdSpec.VIDEO, ad unit "video" and null for the other
		// arguments, leaves only the listener below to receive its events.
		MoPubAdWrapper wrapper = new MoPubAdWrapper(null, AdSpec.VIDEO, app, "video", null, new HashMap<String, String>(), null);
		wrapper.setListener(new NetworkAdListener() {
			public void onVideoStarted() { heard.add("started"); }
			public void adDismissed() { heard.add("dismissed"); }
			public void adClicked() { heard.add("clicked"); }
			public void onVideoCompleted(boolean skipped) { heard.add("completed " + skipped); }
		});
		wrapper.requestAd(app);
		// Idling the main looper lets the wrapper's request finish on the main thread before the
		// listener field is read.
		shadowOf(Looper.getMainLooper()).idle();

		// what MoPub tells the listener that the wrapper gave it
		Field sdkListener = MoPubRewardedVideos.class.getDeclaredField("listener");
		sdkListener.setAccessible(true);
		// The field is static, so get(null) reads it; it holds the listener that the wrapper's
		// request registered with MoPub.
		MoPubRewardedVideoListener mopub = (MoPubRewardedVideoListener) sdkListener.get(null);
		mopub.onRewardedVideoStarted("video");
		// Closing without any reward callback makes the wrapper report videoCompleted(true),
		// meaning skipped, before adDismissed.
		mopub.onRewardedVideoClosed("video");
		assertEquals("[started, completed true, dismissed]", heard.toString());
	}

	@Test
	public void twoRewardedVideosOfDifferentAdUnitsEachHearOnlyTheirOwnUnitsEvents() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		MoPubAdWrapper first = rewarded("first", heard);
		MoPubAdWrapper second = rewarded("second", heard);
		shadowOf(Looper.getMainLooper()).idle();

		Field sdkListener = MoPubRewardedVideos.class.getDeclaredField("listener");
		sdkListener.setAccessible(true);
		MoPubRewardedVideoListener mopub = (MoPubRewardedVideoListener) sdkListener.get(null);
		mopub.onRewardedVideoStarted("first");
		// Only "first" gets these events: the second wrapper must hear nothing and must not be
		// marked failed, which shows that the shared listener routes each event by ad unit id.
		mopub.onRewardedVideoLoadFailure("first", null);
		assertEquals("[first started]", heard.toString());
		assertTrue(first.isLoadFailed());
		assertFalse(second.isLoadFailed());
	}

	/**
	 * Each wrapper prefixes what it hears with its own ad unit id, so an event delivered to the
	 * wrong wrapper would show up under the wrong name.
	 */
	private MoPubAdWrapper rewarded(final String adUnitId, final List<String> heard) {
		MoPubAdWrapper wrapper = new MoPubAdWrapper(null, AdSpec.VIDEO, app, adUnitId, null, new HashMap<String, String>(), null);
		wrapper.setListener(new NetworkAdListener() {
			public void onVideoStarted() { heard.add(adUnitId + " started"); }
			public void adDismissed() { heard.add(adUnitId + " dismissed"); }
			public void adClicked() { heard.add(adUnitId + " clicked"); }
			public void onVideoCompleted(boolean skipped) { heard.add(adUnitId + " completed " + skipped); }
		});
		wrapper.requestAd(app);
		return wrapper;
	}

	@Test
	public void anInterstitialIsNoLongerAvailableOnceShown() {
		MoPubAdWrapper wrapper = new MoPubAdWrapper(null, AdSpec.STATIC_INTERSTITIAL, app, "unit", null, new HashMap<String, String>(), null);
		wrapper.requestAd(app);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the request has settled the interstitial is available; showing it uses it up.
		assertTrue(wrapper.isAdAvailable());

		wrapper.showAd(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wrapper.isAdAvailable());
	}

	@Test
	public void aStaticNativeFromTheFirstSourceWithAnAdUnitFillsTheLayoutAndReportsItsClick() throws Exception {
		View shown = TestAds.showNative(app, "mopub-native", recorder);

		assertEquals("Trail shoes", ((TextView) shown.findViewById(R.id.title_view)).getText().toString());
		assertEquals("Half price", ((TextView) shown.findViewById(R.id.text_view)).getText().toString());
		assertEquals("Shop", ((TextView) shown.findViewById(R.id.call_to_action_view)).getText().toString());
		assertEquals("[adLoaded, adImpression]", events.toString());
		shown.performClick();
		// One click gives both the SDK's adClicked and the app's own click, and opens the landing
		// page on the test server.
		assertEquals("[adLoaded, adImpression, adClicked, app click]", events.toString());
		assertEquals(CoreValues.getServerUrl() + "/t/shop", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
