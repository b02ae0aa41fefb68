/*
 * Robolectric tests of the video and audio interstitials and of the parts under them. Most tests
 * show an ad of a named kind over a plain host activity, drive its player and the clock through
 * TestAds, then check two records: the callback events the recorder noted, in order, and the
 * tracking paths the ad server was hit with. Hits made before a test count for nothing, because
 * each test first notes the server's hit count and then looks only at later hits. Conditions that
 * come true later are awaited with TestAds.waitUntil before the asserts. The last tests build
 * VideoPlayer and VastProgressTracker directly.
 */
package welrenex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.WelreNexInterstitialAdManager;
import com.welrenex.engine.CoreValues;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestAds.PreparedVideoView.class)
public class VideoTest {

	/**
	 * JUnit makes a new instance of this class for each test, so each test gets its own recorder;
	 * events is that recorder's list, and the asserts compare its toString, so both the order and
	 * the exact wording of each event matter.
	 */
	private final TestAds.Recorder recorder = new TestAds.Recorder();
	private final List<String> events = recorder.events;
	private Activity app;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		// setup() takes the host activity through create, start and resume, so ads are shown from
		// a running activity.
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Waits until the ad has put its video view on the interstitial's screen, then looks it up
	 * again to return it; the cast fails if that id belongs to a view of another type.
	 */
	private VideoView video(InterstitialActivity activity) throws Exception {
		TestAds.waitUntil(() -> activity.findViewById(ViewIds.VIDEO_VIEW) != null);
		return (VideoView) activity.findViewById(ViewIds.VIDEO_VIEW);
	}

	/**
	 * The server's hits from index from onward, as a view of its list: with 3 hits noted before a
	 * test and 9 now, this gives the 6 made since. A from larger than the current count throws
	 * IndexOutOfBoundsException.
	 */
	private static List<String> hitsSince(int from) throws Exception {
		List<String> hits = TestAds.server().getHits();
		return hits.subList(from, hits.size());
	}

	@Test
	public void aVastVideoPlaysToItsEndPingingItsProgressThenShowsItsCompanion() throws Exception {
		// Noted before the ad is shown, so the ad's impression ping falls inside hitsSince(from).
		int from = TestAds.server().getHits().size();
		InterstitialActivity activity = TestAds.showInterstitial(app, "vast", recorder);
		VideoView video = video(activity);

		TestAds.play(video, 4000);
		// at its end the player stops and tells its completion listener
		video.pause();
		// The listener is handed null for its media player, so the completion path has to cope
		// with a null player.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		TestAds.run(1500);
		// Passes once the video view has left the screen after its completion.
		TestAds.waitUntil(() -> activity.findViewById(ViewIds.VIDEO_VIEW) == null);
		// containsAll checks only that each ping was hit at least once, not their order or how
		// often.
		TestAds.waitUntil(() -> hitsSince(from).containsAll(asList("/t/vast-imp", "/t/vast-start", "/t/vast-q1",
				"/t/vast-mid", "/t/vast-q3", "/t/vast-complete")));

		activity.findViewById(ViewIds.CLOSE_BUTTON).performClick();
		TestAds.run(1000);
		// Closing the end card both pings the close tracker and reports adDismissed.
		TestAds.waitUntil(() -> hitsSince(from).contains("/t/vast-close") && events.contains("adDismissed"));
		// videoCompleted carries false after a full play; the next test gets true when the ad is
		// closed early, and there it comes after adDismissed.
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, adDismissed]", events.toString());
	}

	@Test
	public void closingAVideoBeforeItsEndIsASkip() throws Exception {
		int from = TestAds.server().getHits().size();
		InterstitialActivity activity = TestAds.showInterstitial(app, "vast", recorder);
		TestAds.play(video(activity), 2000);

		activity.findViewById(ViewIds.CLOSE_BUTTON).performClick();
		TestAds.run(1000);
		TestAds.waitUntil(() -> events.contains("videoCompleted true") && hitsSince(from).contains("/t/vast-close"));
		assertEquals("[adLoaded, adImpression, videoStarted, adDismissed, videoCompleted true]", events.toString());
		// A skip does not send the complete tracker.
		assertFalse(hitsSince(from).contains("/t/vast-complete"));
	}

	@Test
	public void aTapOnTheVideoOpensItsClickThroughAndPingsItsClickTracker() throws Exception {
		int from = TestAds.server().getHits().size();
		InterstitialActivity activity = TestAds.showInterstitial(app, "vast", recorder);
		VideoView video = video(activity);
		TestAds.play(video, 2000);

		long now = SystemClock.uptimeMillis();
		// One ACTION_DOWN at (5, 5), with no ACTION_UP after it, is already taken as the tap.
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		TestAds.run(500);
		// Null if the ad started no activity, in which case the next line throws
		// NullPointerException rather than failing an assert.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The click-through resolves against the test server's URL.
		assertEquals(CoreValues.getServerUrl() + "/t/landing", opened.getDataString());
		TestAds.waitUntil(() -> events.contains("adClicked") && hitsSince(from).contains("/t/vast-click"));
	}

	@Test
	public void anAudioAdPlaysBehindItsCompanionImage() throws Exception {
		// the device's media player: whatever it is given is audio of 4 s, ready at once
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		int from = TestAds.server().getHits().size();
		TestAds.showInterstitial(app, "audio", recorder);

		// Five seconds is more than the 4 s of audio, so it has played to its end by now.
		TestAds.run(5000);
		TestAds.waitUntil(() -> events.contains("videoCompleted false")
				&& hitsSince(from).containsAll(asList("/t/audio-imp", "/t/audio-complete")));
		// No adDismissed, since nothing closes the ad in this test.
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false]", events.toString());
	}

	/**
	 * The first view of this type on the screen, leaving out buttons.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		// ImageButton extends ImageView, so without this check a search for ImageView could return
		// a button instead of the end card's image.
		if (type.isInstance(view) && !(view instanceof ImageButton)) {
			return type.cast(view);
		}
		// Depth first, in child order; the instanceof test in the condition ends the loop at once
		// for a view that is not a group.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		// Null when neither the view nor anything under it matches.
		return null;
	}

	/**
	 * Once the video is at its end, the end card that follows it.
	 */
	private static <T extends View> T endCard(InterstitialActivity activity, Class<T> type) throws Exception {
		// The decor view is the window's root, so the search covers the whole screen.
		View screen = activity.getWindow().getDecorView();
		TestAds.run(1500);
		TestAds.waitUntil(() -> find(screen, type) != null);
		// Searched again after the wait, because the lambda cannot hand back what it found.
		return find(screen, type);
	}

	@Test
	public void aCachedVideoStillPlayingAfterThirtySecondsEndsOnItsEndCardWhichWithoutAClickUrlIgnoresTaps()
			throws Exception {
		int from = TestAds.server().getHits().size();
		InterstitialActivity activity = TestAds.showInterstitial(app, "endcard", recorder);
		VideoView video = video(activity);
		// still playing at 2 s, 31 s after it started, then at its end
		TestAds.play(video, 2000);
		TestAds.run(31000);
		video.seekTo(3800);

		// the end card has no click URL to open
		endCard(activity, ImageView.class).performClick();
		TestAds.run(500);
		// Null: tapping an end card that has no click URL started nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		TestAds.waitUntil(() -> hitsSince(from).contains("/t/endcard-complete"));
		// No adClicked from the tap, and no adDismissed since the ad is never closed.
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false]", events.toString());
	}

	@Test
	public void aWebEndCardWithoutAClickUrlLeavesTapsToItsPage() throws Exception {
		InterstitialActivity activity = TestAds.showInterstitial(app, "endcard-web", recorder);
		TestAds.play(video(activity), 4000);
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP reaches the web view; with no click URL the tap is left to the page,
		// so no activity starts and no adClicked is reported.
		endCard(activity, WebView.class).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		TestAds.run(500);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(events.contains("adClicked"));
	}

	@Test
	public void theOlderVastRenderersCompanionWithoutAClickUrlIgnoresTaps() throws Exception {
		InterstitialActivity activity = TestAds.showInterstitial(app, "legacy", recorder);
		VideoView video = video(activity);
		TestAds.play(video, 4000);
		video.pause();
		// Ends the video by hand, as in the first test, so that the companion appears.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		endCard(activity, ImageView.class).performClick();
		TestAds.run(500);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(events.contains("adClicked"));
	}

	/**
	 * The device's media players that the ad creates, from now on.
	 */
	private static List<ShadowMediaPlayer> mediaPlayers() {
		// A copy-on-write list, so a wait can read it while the create listener is adding a player
		// without a ConcurrentModificationException.
		final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		// The create listener is static state of the shadow and replaces any earlier one, so only
		// players made after this call land in the list; call this before the ad is shown.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}

	@Test
	public void anAudioAdWithoutAClickThroughIgnoresTapsAndItsPlayerGoesOnClose() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		List<ShadowMediaPlayer> players = mediaPlayers();
		InterstitialActivity activity = TestAds.showInterstitial(app, "audio", recorder);
		View screen = activity.getWindow().getDecorView();
		TestAds.waitUntil(() -> find(screen, ImageView.class) != null);
		TestAds.run(1000);
		// its response has no click-through to open
		find(screen, ImageView.class).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		activity.findViewById(ViewIds.CLOSE_BUTTON).performClick();
		TestAds.run(1000);
		TestAds.waitUntil(() -> events.contains("videoCompleted true"));
		assertEquals("[adLoaded, adImpression, videoStarted, adDismissed, videoCompleted true]", events.toString());
		// The first player the ad made; END is the state a media player reaches once released, so
		// closing the ad released it.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void anAudioPlayerThatCannotOpenItsAudioIsReleased() throws Exception {
		// Setting this URL as the data source of a media player now throws this IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(CoreValues.getServerUrl() + "/ad/audio.mp3"),
				new IOException("no such audio"));
		List<ShadowMediaPlayer> players = mediaPlayers();
		TestAds.showInterstitial(app, "audio", recorder);
		// The player reaches END, that is it is released, even though it never opened its audio.
		TestAds.waitUntil(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.END);
	}

	@Test
	public void aSecondTapOnThePlayersCallbackButtonWithinFiveSecondsCallsBackFiveSecondsAfterTheFirst()
			throws Exception {
		final List<String> calls = new ArrayList<String>();
		RelativeLayout container = new RelativeLayout(app);
		// One worker thread, shared by the environment and the player.
		ExecutorService pool = Executors.newSingleThreadExecutor();
		new VideoPlayer(app, new SdkEnvironmentImpl(app, pool), Uri.parse("file:///video.mp4"), null, container,
				new MainThreadHandler(), pool, v -> {
					calls.add("call");
					return null;
				}, 0, false);
		View button = container.findViewById(ViewIds.CALLBACK_BUTTON);
		// Two taps with no time between them, well inside the 5 s window.
		button.performClick();
		button.performClick();
		// Only the first tap called back at once; the second is held.
		assertEquals(1, calls.size());
		TestAds.run(5000);
		// After 5 s more the held call has run, five seconds after the first.
		assertEquals(2, calls.size());
	}

	@Test
	public void aVastBodyThatDoesNotParseIsNoFill() throws Exception {
		// The body for broken does not parse, so the load ends in adFailedToLoad alone, with no
		// adLoaded and no impression.
		new WelreNexInterstitialAdManager(app, null, recorder).loadInterstitial("broken");
		TestAds.waitUntil(() -> events.contains("adFailedToLoad"));
		assertEquals("[adFailedToLoad]", events.toString());
	}

	/**
	 * A minimal inline VAST ad with one linear creative; each tracker URL is a short name, so the
	 * list of fired URLs shows which events fired and in what order.
	 */
	private static final String PROGRESS = "<VAST><Ad><InLine><Creatives><Creative><Linear><TrackingEvents>"
			+ "<Tracking event=\"start\">s</Tracking><Tracking event=\"creativeView\">cv</Tracking>"
			+ "<Tracking event=\"firstQuartile\">q1</Tracking><Tracking event=\"midpoint\">m</Tracking>"
			+ "<Tracking event=\"thirdQuartile\">q3</Tracking><Tracking event=\"complete\">c</Tracking>"
			+ "</TrackingEvents></Linear></Creative></Creatives></InLine></Ad></VAST>";

	/**
	 * A progress tracker on a started 4 s video that notes the trackers it fires, in order.
	 */
	private VastProgressTracker progressTracker(VideoPlayerView view, final List<String> fired) {
		// Started so that the tracker sees a playing video.
		view.setVideoURI(Uri.parse("file:///video.mp4"));
		view.start();
		// Resolves nothing: it notes the URLs it is handed, in order, and returns them unchanged,
		// so fired mirrors the tracker's calls.
		MacroResolver macroResolver = new MacroResolver(new HashMap<String, String>(), null) {
			@Override
			public Collection<String> resolveMacros(Collection<String> urls) {
				fired.addAll(urls);
				return urls;
			}
		};
		// The task lambda drops every task, so nothing the tracker hands it runs.
		return new VastProgressTracker(view, null, new VastParser(app, null).parse(PROGRESS), app, task -> { },
				null, macroResolver);
	}

	@Test
	public void theProgressTrackerFiresEachProgressEventOnceAndInOrder() {
		List<String> fired = new ArrayList<String>();
		VideoPlayerView view = new VideoPlayerView(app);
		VastProgressTracker tracker = progressTracker(view, fired);

		// At 0 ms nothing fires, not even start.
		tracker.check();
		assertTrue(fired.isEmpty());
		view.seekTo(2100);
		// 2100 of 4000 ms is past the first quartile (1000) and the midpoint (2000), so start,
		// creativeView, firstQuartile and midpoint all fire in this one check.
		tracker.check();
		view.seekTo(2200);
		// 2200 fires nothing new: each event fires once only.
		tracker.check();
		assertEquals("[s, cv, q1, m]", fired.toString());
		view.seekTo(3800);
		// 3800 is past the third quartile (3000) and near enough the end for complete; the second
		// check adds nothing.
		tracker.check();
		tracker.check();
		assertEquals("[s, cv, q1, m, q3, c]", fired.toString());
		assertTrue(tracker.hasFiredCompleted());
	}

	@Test
	public void aVideoThatStopsNearItsEndAndSeeksBackIsCompleteButOneStoppedMidwayIsNot() {
		List<String> fired = new ArrayList<String>();
		VideoPlayerView ending = new VideoPlayerView(app);
		VastProgressTracker tracker = progressTracker(ending, fired);
		// 3600 of 4000 ms on its own does not yet count as complete.
		ending.seekTo(3600);
		tracker.check();
		assertFalse(tracker.hasFiredCompleted());
		// the player stops at its end and VideoPlayer seeks back to 0
		ending.pause();
		ending.seekTo(0);
		// A pause and a seek to 0, seen right after 3600, count as the end.
		tracker.check();
		assertTrue(tracker.hasFiredCompleted());

		VideoPlayerView paused = new VideoPlayerView(app);
		VastProgressTracker stopped = progressTracker(paused, new ArrayList<String>());
		paused.seekTo(2000);
		stopped.check();
		paused.pause();
		paused.seekTo(0);
		// The same pause and seek after 2000 ms do not count as the end.
		stopped.check();
		assertFalse(stopped.hasFiredCompleted());
	}
}
