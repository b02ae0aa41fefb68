/*
 * Tests for postitials, ads shown when the user leaves the app. The first test runs the whole
 * path: an activity leaves, the SDK starts PostitialActivity with a registry key, and a close ends
 * the ad, after which a second leave within the interval starts nothing. The other tests call
 * PostitialScheduler, UrlEncodedKeyCache and the configuration job pools directly. All tests keep
 * their state in the application's SharedPreferences, reached through store() by name, and read ad
 * events from the shared Recorder's list.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.welrenex.activities.PostitialActivity;
import com.welrenex.android.WelreNexInterstitialAdManager;

import java.io.Serializable;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PostitialTest {

	/**
	 * Milliseconds in one hour, used to space postitials within one day in the allowance test.
	 */
	private static final long HOUR = 60L * 60L * 1000L;

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	/**
	 * The same CopyOnWriteArrayList the recorder fills, so SDK threads can append while waitUntil
	 * reads it.
	 */
	private final List<String> events = recorder.events;

	/**
	 * Pauses and stops the activity, as when the user leaves the app, then moves the main looper 2
	 * s ahead on its clock so that tasks posted with a delay up to that long also run.
	 */
	private static void leave(ActivityController<Activity> app) {
		app.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void leavingTheAppShowsThePlacementsAdInAnOverlayOnceInItsInterval() throws Exception {
		TestAds.server();
		ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).create();
		// Postitial is enabled before start() and resume(), so the activity's first time in the
		// foreground already happens with it on.
		new WelreNexInterstitialAdManager(app.get(), "postitial", recorder).enablePostitial();
		app.start().resume();
		SharedPreferences store = app.get().getSharedPreferences("welrenex-postitial", Context.MODE_PRIVATE);
		// Leaving is tested only after the SDK has written its "postitial-initialized" flag as
		// "true" into the "welrenex-postitial" preferences.
		TestAds.waitUntil(() -> "true".equals(store.getString("postitial-initialized", null)));

		leave(app);
		// peekNextStartedActivity waits without taking the intent, so the next line can still
		// consume it.
		TestAds.waitUntil(() -> shadowOf(app.get()).peekNextStartedActivity() != null);
		Intent started = shadowOf(app.get()).getNextStartedActivity();
		// The intent carries only an int under "LOADED_AD", and the ad object itself is looked up
		// in PostitialRegistry with it; a missing extra gives -1.
		PostitialSpace ad = PostitialRegistry.getInterstitialAd(started.getIntExtra("LOADED_AD", -1));
		// The impression and the visible overlay are awaited before PostitialActivity is even
		// built, so the ad shows in its overlay without the host activity.
		TestAds.waitUntil(() -> events.contains("adImpression") && ad.overlay.isVisible());
		PostitialActivity host = Robolectric.buildActivity(PostitialActivity.class, started).setup().get();
		assertFalse(host.isFinishing());
		assertTrue(TestAds.webView(ad.container) != null);
		// The impression must reach the server twice: as a hit on its tracking path and as a
		// recorded "impression" event.
		TestAds.waitUntil(() -> TestAds.server().getHits().contains("/t/imp-postitial")
				&& TestAds.server().getEventKinds().contains("impression"));

		// back does nothing while the ad disables it
		ad.presentedAd.getPropertyStates().setState("DISABLE_BACK", "true");
		// View has no public getter for its key listener, so it is read from the hidden
		// ListenerInfo and called with a back key-down by hand.
		View.OnKeyListener keys = ReflectionHelpers.getField(
				ReflectionHelpers.callInstanceMethod(ad.container, "getListenerInfo"), "mOnKeyListener");
		keys.onKey(ad.container, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With DISABLE_BACK set, the back key leaves the ad open.
		assertFalse(ad.closed);

		ad.container.findViewById(ViewIds.CLOSE_BUTTON).performClick();
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		// Closing the ad finishes the host activity, clears the overlay and shuts down the ad's
		// executor, and the app hears exactly three events in order.
		assertTrue(host.isFinishing());
		assertNull(ad.overlay);
		assertTrue(ad.executor.isShutdown());
		assertEquals("[adLoaded, adImpression, adDismissed]", events.toString());

		// back, and away again within the interval
		app.start().resume();
		// The second leave falls well within the placement's interval.
		leave(app);
		// waitUntil cannot wait for something that must not happen, so this loop runs the main
		// looper for 3 s of real time, enough for a second postitial to start if the scheduler
		// allowed it.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(shadowOf(app.get()).getNextStartedActivity());
		// Exactly one load means the second leave did not even fetch an ad.
		assertEquals(1, Collections.frequency(events, "adLoaded"));
	}

	/**
	 * A ClientState with only enabled, interval and daily allowance varied; the interval is in
	 * seconds, since 60 blocks a postitial at 59000 ms and allows it at 60000 ms. Each call
	 * creates a new single-thread executor.
	 */
	private static PostitialConfigLoader.ClientState state(boolean enabled, int interval, int adsPerDay) {
		return new PostitialConfigLoader.ClientState(true, "1", "0", store("state"), enabled, interval, adsPerDay,
				false, "", Executors.newSingleThreadExecutor(), "", false);
	}

	/**
	 * A PreferencesCache over the named application preferences; the same name reaches the same
	 * preferences.
	 */
	private static Cache<String, Serializable> store(String name) {
		return new PreferencesCache(RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	@Test
	public void aPostitialWaitsForTheIntervalSinceTheLastOne() {
		Cache<String, Serializable> shown = store("interval");
		long now = System.currentTimeMillis();
		// A disabled state refuses even with nothing shown yet, and an enabled one with nothing
		// shown allows.
		assertFalse(PostitialScheduler.allows(state(false, 60, 5), shown, now));
		assertTrue(PostitialScheduler.allows(state(true, 60, 5), shown, now));

		PostitialScheduler.shown(shown, now);
		// After one shown at now, 59 s later is refused and 60 s later allowed, so the interval's
		// end counts as passed.
		assertFalse(PostitialScheduler.allows(state(true, 60, 5), shown, now + 59000));
		assertTrue(PostitialScheduler.allows(state(true, 60, 5), shown, now + 60000));
	}

	@Test
	public void aPlacementsStoreKeepsAKeyThatEncodingChanges() {
		// The key has a space; put, containsKey, get and remove all take the same plain key, and a
		// removed key reads as absent and null.
		Cache<String, Serializable> store = new UrlEncodedKeyCache<Serializable>(store("encoded"));
		store.put("last shown", 5L);
		assertTrue(store.containsKey("last shown"));
		assertEquals(5L, store.get("last shown"));
		store.remove("last shown");
		assertFalse(store.containsKey("last shown"));
		assertNull(store.get("last shown"));
	}

	@Test
	public void theDailyAllowanceCountsTodaysPostitialsOnly() {
		Cache<String, Serializable> shown = store("allowance");
		// 08:00 today in the device's zone; with interval 0 only the allowance decides. Two shown
		// at 08:00 and 09:00 make 10:00 refused with a limit of 2 but allowed with 3, and 08:00
		// tomorrow allowed with 2 because yesterday's are not counted.
		long morning = java.time.LocalDate.now().atTime(8, 0).atZone(java.time.ZoneId.systemDefault()).toInstant()
				.toEpochMilli();
		PostitialScheduler.shown(shown, morning);
		PostitialScheduler.shown(shown, morning + HOUR);
		assertFalse(PostitialScheduler.allows(state(true, 0, 2), shown, morning + 2 * HOUR));
		assertTrue(PostitialScheduler.allows(state(true, 0, 3), shown, morning + 2 * HOUR));
		assertTrue(PostitialScheduler.allows(state(true, 0, 2), shown, morning + 24 * HOUR));
	}

	/**
	 * Fails until told otherwise, then answers each request; the placements asked, in order.
	 */
	private static class Server implements AdServerClient {
		/**
		 * Handles in arrival order, safe to append from the job pool's threads.
		 */
		final List<String> asked = new CopyOnWriteArrayList<String>();
		/**
		 * Volatile because the test thread clears it while pool threads read it.
		 */
		volatile boolean down = true;

		public HttpResponse send(HttpRequest request) throws ServerRequestException {
			if (down) {
				throw new ServerRequestException("down");
			}
			// Only ConfigRequests are expected; each successful one records its handle.
			asked.add(((ConfigRequest) request).getHandle());
			return new HttpResponse("device");
		}
	}

	@Test
	public void configurationJobsThatTheServerMissedRunAfterARestart() throws Exception {
		SdkEnvironmentImpl context = new SdkEnvironmentImpl(RuntimeEnvironment.getApplication(), Executors.newCachedThreadPool());
		// Each placement's state lives in preferences named after it, so a second updater created
		// later finds what the first left behind.
		PostitialConfigLoader states = new PostitialConfigLoader(new Lookup<String, Cache<String, Serializable>>() {
			public Cache<String, Serializable> get(String placement) {
				return store(placement);
			}
		}, context.getExecutor());
		Server server = new Server();
		// Two jobs for the first pool: a fetch for "fetched", and one for "sent" that already
		// carries its response.
		JobPool before = new PostitialConfigUpdater(context, context.getExecutor(), server, states).getUpdateJobPool();
		before.add(new ConfigRequest("fetched"));
		before.add(new ConfigRequest(new PostitialConfigResponse("9", 600, 2, true, "", "", "", Collections.<AdSource>emptySet(),
				false, "", "", false, "sent"), "sent"));
		before.setRunning(true);
		// With the server failing, the pool ends up paused, and neither job has completed.
		TestAds.waitUntil(() -> before.isPaused());

		server.down = false;
		// A second updater over the same environment and states stands for the app after a
		// restart; its pool runs the jobs the first one kept.
		JobPool after = new PostitialConfigUpdater(context, context.getExecutor(), server, states).getUpdateJobPool();
		after.setRunning(true);
		TestAds.waitUntil(() -> states.get("sent").isInitialized());
		// Only the fetch reached the server; the "sent" job applied its response locally, giving
		// interval 600 and version "9".
		assertEquals("[fetched]", server.asked.toString());
		assertEquals(600, states.get("sent").getInterval());
		assertEquals("9", states.get("sent").getConfigVersion());
	}
}
