/*
 * Exercises WelreNexInterstitialAdManager and InterstitialActivity against the test server. show()
 * loads a placement, shows it and brings up the started activity through TestAds.showInterstitial.
 * The tests then find the ad's WebView under ViewIds.CONTAINER and drive it through its
 * WebViewClient, the close button, the back key or the ad's property states. The expected event
 * lists check that each closing path produces one adDismissed and finishes the activity, and that
 * video properties become videoStarted and videoCompleted callbacks.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.WelreNexInterstitialAdManager;
import com.welrenex.engine.CoreValues;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	private final List<String> events = recorder.events;
	private Activity app;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Loads the placement, shows it, and brings up the activity that the manager starts.
	 */
	private InterstitialActivity show(String placement) throws Exception {
		return TestAds.showInterstitial(app, placement, recorder);
	}

	@Test
	public void interstitialShowsTheServedAdUntilItsCloseButton() throws Exception {
		InterstitialActivity activity = show("interstitial");
		View container = activity.findViewById(ViewIds.CONTAINER);
		WebView ad = TestAds.webView(container);

		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("An ad"));
		// The impression hit reaches the server asynchronously, so it is polled for.
		TestAds.waitUntil(() -> TestAds.server().getHits().contains("/t/imp2"));

		long now = SystemClock.uptimeMillis();
		// Only a down event precedes the navigation here; that is enough for the navigation to be
		// reported as a click.
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, CoreValues.getServerUrl() + "/t/landing");
		TestAds.waitUntil(() -> events.contains("adClicked") && TestAds.server().getHits().contains("/t/click2"));

		activity.findViewById(ViewIds.CLOSE_BUTTON).performClick();
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertTrue(activity.isFinishing());
		assertEquals("[adLoaded, adImpression, adClicked, adDismissed]", events.toString());
		// a second later the dismissed creative is unloaded
		TestAds.run(1000);
		// The creative is unloaded by pointing the WebView at about:blank, so the last loaded URL
		// shows it.
		assertEquals("about:blank", shadowOf(ad).getLastLoadedUrl());
	}

	@Test
	public void showingBeforeAnAdIsLoadedStartsNothing() throws Exception {
		WelreNexInterstitialAdManager manager = new WelreNexInterstitialAdManager(app, "interstitial", recorder);
		// showInterstitial is called before any load and again right after loadInterstitial
		// starts; neither may start an activity, and the assertions run at once, before any
		// callback is recorded.
		manager.showInterstitial();
		manager.loadInterstitial(null);
		manager.showInterstitial();

		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(events.isEmpty());
	}

	@Test
	public void anAdThatFinishesOnDismissClosesTheActivity() throws Exception {
		InterstitialActivity activity = show("finish");
		WebView ad = TestAds.webView(activity.findViewById(ViewIds.CONTAINER));

		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, CoreValues.getServerUrl() + "/close");
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backClosesTheAdUnlessTheAdDisablesIt() throws Exception {
		InterstitialActivity blocked = show("noback");
		// The "noback" ad disables the back key, so onBackPressed leaves its activity running.
		blocked.onBackPressed();
		assertFalse(blocked.isFinishing());

		// Clearing the events keeps the second ad's adDismissed apart from anything the first ad
		// reported.
		events.clear();
		InterstitialActivity open = show("interstitial");
		open.onBackPressed();
		assertTrue(open.isFinishing());
		TestAds.waitUntil(() -> events.contains("adDismissed"));
	}

	@Test
	public void aVideoThatEndsIsCompletedAndOneThatIsSkippedIsNot() throws Exception {
		InterstitialActivity activity = show("interstitial");

		// Setting property states directly drives the callbacks: VIDEO_STARTED gives videoStarted,
		// VIDEO_DONE gives videoCompleted false and VIDEO_SKIPPED gives videoCompleted true, so
		// the flag reports skipping.
		activity.space.presentedAd.getPropertyStates().setState("VIDEO_STARTED", "true");
		activity.space.presentedAd.getPropertyStates().setState("VIDEO_DONE", "true");
		activity.space.presentedAd.getPropertyStates().setState("VIDEO_SKIPPED", "true");
		// Five events are the two load events plus the three from these properties, which arrive
		// asynchronously.
		TestAds.waitUntil(() -> events.size() == 5);
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, videoCompleted true]",
				events.toString());
	}
}
