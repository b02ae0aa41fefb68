/*
 * Tests for the Unity Ads, IronSource and AdColony sources. Full shows go through
 * TestAds.showInterstitial and compare the events the app hears in order. Adapter-level tests call
 * the SDK's listener directly, taken by reflection or captured by a subclass, to check how finish
 * states become the skipped flag. The last test checks that a source without its keys gives no
 * fill, so the waterfall moves on to one shown in a WebView.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.configuration.AdSpec;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Unity Ads, IronSource and AdColony served by the placement's waterfall and shown in
 * InterstitialActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoNetworksTest {

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	private final List<String> events = recorder.events;
	private Activity app;

	@Before
	public void setUp() throws Exception {
		// The shared server must be set as the SDK's URL before the activity and any ad exist.
		TestAds.server();
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void unityPlaysItsVideoThroughAndTheActivityGoes() throws Exception {
		InterstitialActivity activity = TestAds.showInterstitial(app, "unity", recorder);

		// The presented ad's type shows the waterfall picked the Unity source.
		assertTrue(activity.space.presentedAd instanceof UnityAd);
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		// After dismissal the InterstitialActivity has finished itself.
		assertTrue(activity.isFinishing());
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, adDismissed]", events.toString());
	}

	@Test
	public void unityReportsASkippedOrFailedVideoAsSkipped() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		// Built directly, outside the waterfall, with placement id "video", which the finish calls
		// below must match.
		UnityAdapter adapter = new UnityAdapter(null, AdSpec.VIDEO, app, "1", "video", new HashMap<String, String>(), null);
		adapter.setListener(new NetworkAdListener() {
			public void onVideoStarted() { heard.add("started"); }
			public void adDismissed() { heard.add("dismissed"); }
			public void adClicked() { heard.add("clicked"); }
			public void onVideoCompleted(boolean skipped) { heard.add("completed " + skipped); }
		});
		adapter.loadAd(app);
		// Runs what loadAd posted on the main looper, so the adapter's listener is handed to the
		// SDK before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		// what Unity Ads tells the listener that the adapter gave it
		Field sdkListener = UnityAds.class.getDeclaredField("listener");
		// The listener is a static field, so it is read with a null instance.
		sdkListener.setAccessible(true);
		IUnityAdsListener unity = (IUnityAdsListener) sdkListener.get(null);
		// Each finish call gives its own completed-and-dismissed pair.
		unity.onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
		unity.onUnityAdsFinish("video", UnityAds.FinishState.ERROR);
		// Both SKIPPED and ERROR are reported as a skipped video.
		assertEquals("[completed true, dismissed, completed true, dismissed]", heard.toString());
	}

	@Test
	public void ironSourceShowsOverTheActivityWhichItsPauseLeavesOpen() throws Exception {
		InterstitialActivity activity = TestAds.showInterstitial(app, "ironsource", recorder);

		assertTrue(activity.space.presentedAd instanceof IronSourceAd);
		// ironSource's own activity comes over InterstitialActivity, and goes
		activity.onPause();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		// Dismissal comes only after the activity is resumed.
		activity.onResume();
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, adDismissed]", events.toString());
	}

	@Test
	public void adColonyEndsARewardedVideoCompletedThenDismissed() throws Exception {
		TestAds.showInterstitial(app, "adcolony", recorder);

		TestAds.waitUntil(() -> events.contains("adDismissed"));
		// "videoCompleted false" means the reward was given.
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, adDismissed]", events.toString());
	}

	@Test
	public void adColonyReportsAVideoClosedWithoutARewardAsSkipped() throws Exception {
		// A one-element array, so the anonymous subclass can hand the captured listener out.
		final AdColonyInterstitialListener[] colony = new AdColonyInterstitialListener[1];
		// Keeps the listener it is given instead of passing it to the SDK, so the test can call it
		// directly.
		AdColonyInterstitial interstitial = new AdColonyInterstitial() {
			@Override
			public void setListener(AdColonyInterstitialListener listener) {
				colony[0] = listener;
			}
		};
		// registerListeners hands the adapter's listener to the interstitial through setListener,
		// where the array above catches it.
		new InterstitialRewardAdapter(new AdColonyAd(0, null, null, new HashMap<String, String>(), null, null, interstitial),
				null, recorder, Executors.newSingleThreadExecutor()).registerListeners();

		colony[0].onOpened(interstitial);
		colony[0].onClosed(interstitial);
		// Events reach the recorder through the executor, so they are awaited rather than read at
		// once.
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		// Opened then closed without a reward gives "videoCompleted true"; there is no adLoaded or
		// adImpression, since no waterfall ran.
		assertEquals("[videoStarted, videoCompleted true, adDismissed]", events.toString());
	}

	@Test
	public void aSourceWithoutItsKeysGivesNoFillAndTheWaterfallGoesOn() throws Exception {
		InterstitialActivity activity = TestAds.showInterstitial(app, "nokey", recorder);

		// The source that gave no fill was passed over, and the ad that showed is in a WebView
		// inside the CONTAINER view.
		assertNotNull(TestAds.webView(activity.findViewById(ViewIds.CONTAINER)));
	}
}
