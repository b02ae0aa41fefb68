/*
 * Loads placements through WelreNexBannerView against the test server to check how the engine
 * walks its waterfall. load() clears the recorded events, starts a load and returns whichever
 * callback arrives first. servedSource() reads the termination type of the ad held by the banner's
 * current request, which tells which source filled. The server configures each placement name
 * differently, so the expected ids are the ones it gives its sources.
 */
package welrenex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welrenex.android.WelreNexBannerView;
import com.welrenex.engine.loader.LoadedAd;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	private final List<String> events = recorder.events;
	private WelreNexBannerView banner;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		banner = new WelreNexBannerView(activity);
		activity.setContentView(banner);
	}

	/**
	 * The first event that the load brings.
	 */
	private String load(String placement) throws Exception {
		// Clearing first lets one banner be loaded several times in a test, as the no-fill test
		// does.
		events.clear();
		banner.loadAd(placement, 0, recorder);
		TestAds.waitUntil(() -> !events.isEmpty());
		return events.get(0);
	}

	private int servedSource() throws Exception {
		// currentRequest is filled in asynchronously, so the wait covers the time before the load
		// has created it.
		TestAds.waitUntil(() -> banner.currentRequest != null);
		// The held ad is cast to LoadedAd, so these tests call this only after a load that
		// reported adLoaded.
		return ((LoadedAd) banner.currentRequest.getAdHolder().getAd()).getTerminationType().getId();
	}

	@Test
	public void configuredWaterfallFillsFromTheFirstSourceWithAnAd() throws Exception {
		assertEquals("adLoaded", load("waterfall"));
		assertEquals(12, servedSource());
		// the placement's state took the configuration's version, which its events now carry
		TestAds.waitUntil(() -> TestAds.server().getEvents().stream()
				.anyMatch(e -> e.contains("\"placementID\":\"waterfall\"") && e.contains("\"configVersion\":\"7\"")));
	}

	@Test
	public void sourcesAreAskedInPriorityOrderNotListOrder() throws Exception {
		assertEquals("adLoaded", load("order"));
		assertEquals(41, servedSource());
	}

	@Test
	public void aSourceBehindOAuthFetchesItsAdWithTheTokenItGot() throws Exception {
		assertEquals("adLoaded", load("oauth"));
		assertEquals(111, servedSource());
	}

	@Test
	public void noFillWhenAdsAreDisabledOrNoSourceHasAnAd() throws Exception {
		assertEquals("adFailedToLoad", load("disabled"));
		assertEquals("adFailedToLoad", load("nofill"));
		// A placement the server does not know also ends in adFailedToLoad, not in an exception.
		assertEquals("adFailedToLoad", load("unknown-placement"));
	}
}
