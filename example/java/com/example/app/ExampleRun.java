/*
 * Drives ExampleActivity under Robolectric: it starts a local ad server, points the SDK at it, and
 * launches the activity with the format and placement taken from system properties. It then finds
 * what the ad put on screen and acts as the user would. The view it inspects is the banner, the
 * started interstitial's content, or a postitial's overlay window; what it finds there (video or
 * audio, a web page, a network's view or a network's own screen) picks the play path. All time
 * passes through waitUntil and run, which advance the main looper and also sleep real time so
 * background work can progress. Each path ends by printing the server's hits, the SDK logs and the
 * event kinds.
 */
package com.example.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.activities.PostitialActivity;
import com.welrenex.android_lib.R;

import com.welrenex.engine.CoreValues;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.adserver.AdServer;

import welrenex.MraidScript;

/**
 * Runs the example app under Robolectric against the ad server stand-in, plays the user, and
 * prints what happens. Started by the README's command:
 * -Dplacement=<placement> [-Dformat=banner|interstitial|rewarded|postitial|native, banner by default]
 * [-Ddata=<data folder>, example/data by default] [-Dback=true: the user leaves a network's own
 * screen with back] [-Duser=watches|closes|taps: what the user does with a video or audio ad,
 * watches it to its end by default] [-Dconsent=true|false: GDPR applies to the user, who consents
 * or not].
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleRun.PreparedVideoView.class)
public class ExampleRun {

	/**
	 * The length of the example's video and audio ads, in ms.
	 */
	private static final int LENGTH = 4000;

	/**
	 * Each property falls back to a default, so a bare run plays the home-banner placement as a
	 * banner from example/data.
	 */
	@Test
	public void run() throws Exception {
		String placement = System.getProperty("placement", "home-banner");
		String format = System.getProperty("format", "banner");
		AdServer server = new AdServer(new File(System.getProperty("data", "example/data")));
		CoreValues.setServerUrl(server.start(0));
		System.out.println("ad server at " + CoreValues.getServerUrl() + ", " + format + " placement " + placement);
		// the device's media player: whatever it is given to play is audio of LENGTH ms, ready at once
		final List<MediaPlayer> audio = new CopyOnWriteArrayList<MediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
		// Every MediaPlayer created is recorded, so a non-empty list means an audio ad started
		// even when no VideoView appears.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> audio.add(player));

		// An unset consent property puts a null extra, which the activity reads back as null and
		// so leaves GDPR unset.
		Intent intent = new Intent().putExtra(ExampleActivity.PLACEMENT, placement).putExtra(ExampleActivity.FORMAT,
				format).putExtra(ExampleActivity.CONSENT, System.getProperty("consent"));
		ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
		final ExampleActivity activity = app.get();
		// The native format has its own path and ends here, without looking for a full-screen ad.
		if (format.equals("native")) {
			playNative(activity);
			System.out.println("tracker hits: " + server.getHits());
			printSdkLogs();
			server.stop();
			return;
		}
		View screen = activity.banner;
		Activity fullScreen = null;
		boolean postitial = format.equals("postitial");
		if (postitial) {
			// A waitUntil whose condition never holds simply runs the app for the full 3 s.
			waitUntil(() -> false);
			leave(app);
		}
		if (!format.equals("banner")) {
			// Android brings up the activity that the SDK starts, after the overlay that it shows at once
			if (waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
					&& (!postitial || overlay(activity) != null))) {
				Class<? extends Activity> host = postitial ? PostitialActivity.class : InterstitialActivity.class;
				// getNextStartedActivity consumes the intent that peekNextStartedActivity only
				// looked at, and setup() takes the activity built from it through create and
				// resume.
				fullScreen = Robolectric.buildActivity(host, shadowOf(activity).getNextStartedActivity()).setup().get();
				// a postitial shows in an overlay window of its own
				screen = postitial ? overlay(activity) : fullScreen.findViewById(android.R.id.content);
			} else {
				System.out.println("no ad is shown");
			}
		}
		final View shown = screen;
		// One-element arrays let the lambda below store what it finds, since a lambda can only
		// capture effectively final variables.
		final WebView[] ad = new WebView[1];
		final View[] networkAd = new View[1];
		final VideoView[] video = new VideoView[1];
		// The OR short-circuits, so ad[0] is set only when no video and no audio player was found,
		// and the whole condition is true only for a video or audio ad. Trace: a WebView alone
		// sets ad[0] and the wait returns true, but ad[0] is not null, so the WebView branch runs.
		// A timeout leaves ad[0] null and falls through to the network checks.
		if (waitUntil(() -> (video[0] = find(shown, VideoView.class)) != null || !audio.isEmpty()
				|| (ad[0] = find(shown, WebView.class)) != null) && ad[0] == null) {
			play(activity, shown, video[0]);
		} else if (ad[0] != null) {
			System.out.println("the ad shows: " + tree(shown, ""));
			// the WebView has loaded the ad's page
			shadowOf(ad[0]).getWebViewClient().onPageFinished(ad[0], null);
			waitUntil(() -> false);
			// The page's HTML, as handed to loadDataWithBaseURL, decides between the MRAID path
			// and a plain tap.
			if (shadowOf(ad[0]).getLastLoadDataWithBaseURL().data.contains("mraid.js")) {
				playMraid(activity, fullScreen, ad[0]);
				waitUntil(() -> false);
				System.out.println("tracker hits: " + server.getHits());
				System.out.println("events: " + server.getEventKinds());
				server.stop();
				return;
			}
			System.out.println("the user taps the ad");
			long now = SystemClock.uptimeMillis();
			ad[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			ad[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
			// Robolectric does not navigate, so the link the tap would follow is handed to the
			// client directly, as a landing page on the local server.
			shadowOf(ad[0]).getWebViewClient().shouldOverrideUrlLoading(ad[0],
					CoreValues.getServerUrl() + "/ad/landing.html");
			waitUntil(() -> false);
		} else if (waitUntil(() -> (networkAd[0] = tappable(shown)) != null)) {
			// a network's ad has no WebView: its SDK's view hears the tap
			System.out.println("the ad shows: " + tree(shown, ""));
			System.out.println("the user taps the ad");
			networkAd[0].performClick();
			waitUntil(() -> false);
			tapPrivacy(activity, shown);
		} else if (fullScreen != null) {
			// Nothing on screen heard taps, but a full-screen activity started, so the ad went to
			// a network's own screen.
			playNetworkScreen(fullScreen);
		}
		// A full-screen ad that the play above did not finish is closed with the first visible
		// ImageButton in its tree.
		if (fullScreen != null && !fullScreen.isFinishing()) {
			System.out.println("the user closes the ad");
			closeButton(shown).performClick();
			System.out.println("the ad's activity has finished: " + fullScreen.isFinishing());
		}
		if (postitial && fullScreen != null) {
			waitUntil(() -> false);
			System.out.println("the overlay is gone: " + (overlay(activity) == null));
			System.out.println("the user comes back");
			// Bringing the app back and leaving again checks whether another postitial activity
			// gets started.
			app.start().resume();
			leave(app);
			System.out.println(waitUntil(() -> started(activity, PostitialActivity.class)) ? "another ad is shown"
					: "no ad is shown");
		}
		waitUntil(() -> false);
		System.out.println("tracker hits: " + server.getHits());
		printSdkLogs();
		System.out.println("events: " + server.getEventKinds());
		server.stop();
	}

	/**
	 * What the networks' SDKs have logged.
	 */
	private static void printSdkLogs() {
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			if (log.tag.endsWith(" SDK")) {
				System.out.println("the network's SDK: " + log.msg);
			}
		}
	}

	/**
	 * Plays the device's media player and the user: the video (or audio) plays to its end, or to
	 * its middle, where the user closes or taps it.
	 */
	static void play(Activity app, View shown, VideoView video) throws Exception {
		String user = System.getProperty("user", "watches");
		// A user who watches goes to LENGTH, 4000 ms; one who closes or taps stops at 2000 ms.
		int until = user.equals("watches") ? LENGTH : LENGTH / 2;
		run(100);
		System.out.println("the ad shows: " + tree(shown, ""));
		// For audio, the else branch runs the clock for until - 100 ms, so with the 100 ms run
		// above the audio gets exactly until: 4000 ms for a watcher, 2000 for the others.
		if (video != null) {
			// once the SDK starts it, it plays to the point
			waitUntil(() -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);
			// Seeking to each 250 ms mark and then running 250 ms keeps the shown position in step
			// with the clock. For 4000 ms that is 17 seeks, from 0 through 4000.
			for (int at = 0; at <= until; at += 250) {
				video.seekTo(at);
				run(250);
			}
			if (until == LENGTH) {
				// at its end the player stops and tells its completion listener
				video.pause();
				shadowOf(video).getOnCompletionListener().onCompletion(null);
			}
		} else {
			// the media player stand-in plays the audio as the clock runs
			run(until - 100);
		}
		if (user.equals("watches")) {
			// A watcher also sees 1.5 s of what the ad shows after its end, before the tap.
			run(1500);
			System.out.println("the ad shows: " + tree(shown, ""));
		}
		if (!user.equals("closes")) {
			System.out.println("the user taps the ad");
			// Only a tapping user with a video taps the video itself; otherwise the tap goes to
			// the topmost image on screen, as image() finds it.
			View target = video != null && user.equals("taps") ? video : image(shown);
			long now = SystemClock.uptimeMillis();
			// Android sends the rest of a touch only to a view that takes its start
			if (target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0))) {
				target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
			}
			run(500);
			// The browser is whatever activity the tap started, read from the app's record of
			// started intents; it is null if none was started.
			Intent opened = shadowOf(app).getNextStartedActivity();
			System.out.println("the browser opens " + (opened == null ? null : opened.getData()));
		}
	}

	/**
	 * Android's video view, whose video is LENGTH ms long as soon as it is given one.
	 */
	@Implements(VideoView.class)
	public static class PreparedVideoView extends ShadowVideoView {

		@Implementation
		@Override
		protected void setVideoURI(Uri uri) {
			super.setVideoURI(uri);
			// Setting the duration after the URI is taken means every video given to the view
			// reports 4000 ms.
			setDuration(LENGTH);
		}
	}

	/**
	 * Keeps the app running for this long on its clock.
	 */
	private static void run(int millis) throws Exception {
		// Each round moves the main looper's clock by 50 ms and sleeps 20 ms of real time. So
		// run(250) is 5 rounds, about 100 ms of wall time for background threads.
		for (int ran = 0; ran < millis; ran += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/**
	 * The user sends the app to the background; Android sees it there after a moment.
	 */
	private static void leave(ActivityController<ExampleActivity> app) {
		System.out.println("the user leaves the app");
		// Pausing then stopping follows Android's order when an app goes to the background, and
		// the 2 s idle lets delayed main-thread work run.
		app.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * The window shown over every app, if any.
	 */
	private static View overlay(Activity activity) {
		WindowManager windows = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The shadow lists every view added through the window manager; the first one with the
		// application-overlay type is taken.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
				return window;
			}
		}
		return null;
	}

	/**
	 * Whether the app has started an activity of the class given since this was last asked.
	 */
	private static boolean started(Activity activity, Class<? extends Activity> started) {
		// Each call consumes started intents until it meets one of the given class or runs out, so
		// intents of other classes ahead of it are used up.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints the two native ads that the screen shows under its banner once their icons have
	 * loaded, and plays a native's video once Android has it ready; then taps the first ad and its
	 * privacy icon.
	 */
	private static void playNative(ExampleActivity activity) throws Exception {
		final ViewGroup screen = activity.screen;
		// The layout's child 0 is the banner, so the two native ads make 3 children, and both
		// icons must have drawables before anything is printed. On a timeout the app runs 3 s more
		// and nothing is tapped.
		if (!waitUntil(() -> screen.getChildCount() == 3 && icon(screen.getChildAt(1)).getDrawable() != null
				&& icon(screen.getChildAt(2)).getDrawable() != null)) {
			waitUntil(() -> false);
			return;
		}
		for (int i = 1; i < 3; i++) {
			View ad = screen.getChildAt(i);
			// The inflated ad is told apart by identity with the view its presenter reports.
			System.out.println("native ad " + i + (ad == activity.inflatedNativeAd.presenter.getAdView()
					? " (the app's inflated view)" : " (from the layout id)") + " shows: title \""
					+ text(ad, R.id.title_view) + "\", text \"" + text(ad, R.id.text_view)
					+ "\", call to action \"" + text(ad, R.id.call_to_action_view) + "\", icon "
					+ icon(ad).getDrawable().getIntrinsicWidth() + "x" + icon(ad).getDrawable().getIntrinsicHeight()
					+ ", privacy icon " + (((ImageView) ad.findViewById(R.id.privacy_icon_image)).getDrawable() != null
							? "shown" : "none")
					+ ", main image: " + tree(ad.findViewById(R.id.main_content), "  "));
			VideoView video = find(ad, VideoView.class);
			if (video != null) {
				playVideo(video);
			}
		}
		System.out.println("the user taps native ad 1");
		View ad = screen.getChildAt(1);
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same time and place, 5 px in, make a tap on the ad's root view.
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		waitUntil(() -> false);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		System.out.println("the app opens " + (opened == null ? "nothing" : opened.getData()));
		tapPrivacy(activity, ad);
	}

	/**
	 * The user taps the ad's privacy icon, where it has one that hears taps, and the app opens its
	 * page.
	 */
	private static void tapPrivacy(Activity activity, View ad) throws Exception {
		View privacy = ad.findViewById(R.id.privacy_icon_image);
		if (privacy != null && privacy.hasOnClickListeners()) {
			System.out.println("the user taps the privacy icon");
			privacy.performClick();
			waitUntil(() -> false);
			Intent opened = shadowOf(activity).getNextStartedActivity();
			System.out.println("the app opens " + (opened == null ? "nothing" : opened.getData()));
		}
	}

	/**
	 * Android has the video ready: its player is prepared, and tells the view's listener.
	 */
	private static void playVideo(VideoView video) throws Exception {
		ShadowVideoView shadow = shadowOf(video);
		MediaPlayer player = new MediaPlayer();
		if (shadow.getOnPreparedListener() != null) {
			player.setDataSource(shadow.getVideoURIString());
			player.prepare();
			shadow.getOnPreparedListener().onPrepared(player);
		}
		System.out.println("  its video " + shadow.getVideoURIString() + " plays: "
				+ (player.isPlaying() || video.isPlaying()));
	}

	private static String text(View ad, int id) {
		TextView view = ad.findViewById(id);
		// a network may put a button of its own in the view's place
		return view == null ? "(the network's own button)" : view.getText().toString();
	}

	private static ImageView icon(View ad) {
		return ad.findViewById(R.id.icon_image);
	}

	/**
	 * Plays an MRAID ad's creative: Robolectric runs no JavaScript, so its calls arrive as the
	 * mraid:// navigations that the SDK's bridge script makes for them.
	 */
	private static void playMraid(ExampleActivity activity, Activity fullScreen, WebView ad) throws Exception {
		System.out.println("the ad asks to resize off screen");
		// The offset of -400 px puts the resized ad off screen, and the printout checks that the
		// ad's view still has MATCH_PARENT for both sizes.
		mraid(ad, "resize?width=320&height=50&offsetX=-400&offsetY=0&customClosePosition=top-left&allowOffscreen=true");
		System.out.println("refused: the page still fills the ad's view: " + (ad.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
				&& ad.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) + "; the page last heard " + shadowOf(ad).getLastLoadedUrl());
		System.out.println("the user taps Install: mraid.open()");
		mraid(ad, "open?url=" + CoreValues.getServerUrl() + "/ad/landing.html");
		System.out.println("the browser opens " + shadowOf(activity).getNextStartedActivity().getData());
		// Expand is tried only on a banner; a full-screen ad goes straight to close.
		if (fullScreen == null) {
			System.out.println("the user taps the banner: mraid.expand()");
			long now = SystemClock.uptimeMillis();
			activity.banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			activity.banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
			mraid(ad, "expand");
			System.out.println("the ad fills the activity: " + activity.banner.expanded + ", its view is "
					+ size((View) ad.getParent()) + " on a " + size(activity.banner.getRootView()) + " screen");
		}
		System.out.println("the user taps Close: mraid.close()");
		// The printout reports the banner's expanded flag, or whether the full-screen activity is
		// finishing.
		mraid(ad, "close");
		if (fullScreen == null) {
			System.out.println("the banner is expanded: " + activity.banner.expanded);
		} else {
			System.out.println("the activity finishes: " + fullScreen.isFinishing());
		}
	}

	private static void mraid(WebView ad, String command) throws Exception {
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "mraid://" + command);
		waitUntil(() -> false);
		// a frame passes, and the views are laid out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static String size(View view) {
		return view.getWidth() + "x" + view.getHeight() + " px";
	}

	/**
	 * A network's ad with no view of its own here shows in the network's own screen, which the
	 * activity starts for a result: that screen plays through (with -Dback=true the user leaves it
	 * with back) and Android hands its result back.
	 */
	private static void playNetworkScreen(Activity fullScreen) throws Exception {
		// the network's screen: this activity too is among those started, but for no result
		ShadowActivity.IntentForResult screen;
		do {
			screen = shadowOf(fullScreen).getNextStartedActivityForResult();
		} while (screen != null && screen.requestCode < 0);
		if (screen != null) {
			boolean back = Boolean.getBoolean("back");
			System.out.println(back ? "the user leaves the network's screen with back" : "the network's screen plays through");
			// Back gives RESULT_CANCELED and playing through gives RESULT_OK, each with an empty
			// intent, delivered to the activity as Android would.
			shadowOf(fullScreen).receiveResult(screen.intent, back ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent());
			waitUntil(() -> false);
		}
	}

	/**
	 * Keeps the app running until the condition holds or 3 s have passed.
	 */
	static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		// The limit is wall time: each round idles 20 ms of looper time and sleeps 20 ms. That
		// makes at most about 150 rounds and 3 s of the app's clock, with the condition checked
		// after each idle.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	static ImageButton closeButton(View view) {
		// Searches depth first in child order, skipping hidden subtrees, and returns the first
		// ImageButton, or null when none is visible.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof ImageButton) {
			return (ImageButton) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageButton found = closeButton(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The view that hears a tap on a network's ad: the first one that has a click listener, other
	 * than the close button and the privacy links.
	 */
	private static View tappable(View view) {
		// Searches pre-order, so a clickable group wins over its clickable children. Visibility is
		// not checked, and ImageButtons and the two privacy ids are left out.
		if (view.hasOnClickListeners() && !(view instanceof ImageButton) && view.getId() != R.id.privacy_icon_image
				&& view.getId() != R.id.privacy_call_to_action_view) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tappable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The image on top in this view, leaving out buttons, or null.
	 */
	private static ImageView image(View view) {
		if (view.getVisibility() != View.VISIBLE || view instanceof ImageButton) {
			return null;
		}
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			// Children are searched last first, since a later child draws over earlier ones. An
			// ImageButton is skipped even though it is an ImageView.
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				ImageView found = image(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T extends View> T find(View view, Class<T> type) {
		// Searches pre-order and returns the first match in child order, hidden views included.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String tree(View view, String indent) {
		// Each visible child goes on its own line, two spaces further in than its parent. For
		// example, a FrameLayout holding a TextView prints as FrameLayout, then a new line of two
		// spaces plus indent and TextView "text".
		StringBuilder out = new StringBuilder(view.getClass().getSimpleName());
		if (view instanceof TextView) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof WebView) {
			// The bridge script in each page is replaced with a short marker, so the printed HTML
			// shows only the ad's own markup.
			out.append(" with ").append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data
					.replace(MraidScript.BRIDGE_JS, "/* the SDK's MRAID bridge */"));
		}
		if (view instanceof VideoView) {
			out.append(" playing ").append(shadowOf((VideoView) view).getVideoURIString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				if (child.getVisibility() == View.VISIBLE) {
					out.append("\n  ").append(indent).append(tree(child, indent + "  "));
				}
			}
		}
		return out.toString();
	}
}
