/*
 * Shared helpers for the Robolectric ad tests. server() starts the ad server once per JVM and
 * points CoreValues at it, so every later request lands there. waitUntil, run and play drive the
 * main looper, where SDK callbacks are delivered, either by idling it or by moving its clock.
 * showInterstitial and showNative go through the public API and wait on a Recorder's events.
 * PreparedVideoView and loadWhileTheSdkIsSilent shape what the device's player and clock report.
 */
package welrenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.AdEventsListener;
import com.welrenex.android.WelreNexInterstitialAdManager;
import com.welrenex.android.configuration.AdSpec;
import com.welrenex.android.nativeads.WelreNexNativeAd;
import com.welrenex.android.nativeads.WelreNexNativeViewBinderBuilder;
import com.welrenex.android_lib.R;
import com.welrenex.engine.CoreValues;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;

import stub.adserver.AdServer;

/**
 * The ad server stand-in that the tests share, on its test data, a wait that keeps the main
 * looper running, a listener that records what an app hears, an interstitial and a native ad
 * shown through the public API, a finder of the ad's WebView, and the device's video player.
 */
public class TestAds {

	/**
	 * One server for all test classes in the JVM; synchronized access keeps two callers from
	 * starting two.
	 */
	private static AdServer server;

	public static synchronized AdServer server() throws Exception {
		if (server == null) {
			server = new AdServer(new File("src/test/resources/adserver"));
			// The URL start returns becomes the SDK's server URL, so every request made after the
			// first call goes to this server.
			CoreValues.setServerUrl(server.start(0));
		}
		return server;
	}

	/**
	 * Polls with a real-time deadline of 15 s. The condition is checked before anything runs, so
	 * an already-true condition returns at once. Each round runs due main-looper tasks, then
	 * sleeps 20 ms so background threads progress; exceptions from the condition propagate.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Loads the placement in the app's activity, shows it, and brings up the activity that the
	 * manager starts, once the ad has made its impression.
	 */
	public static InterstitialActivity showInterstitial(Activity app, String placement, Recorder recorder)
			throws Exception {
		final List<String> events = recorder.events;
		WelreNexInterstitialAdManager manager = new WelreNexInterstitialAdManager(app, placement, recorder);
		// The manager is attached to the activity before it loads.
		manager.onAttached(app);
		manager.loadInterstitial(null);
		waitUntil(() -> events.contains("adLoaded"));
		manager.showInterstitial();
		// Robolectric records the started intent instead of launching it, so the activity is built
		// from it by hand; getNextStartedActivity also consumes it.
		Intent started = shadowOf(app).getNextStartedActivity();
		InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, started).setup().get();
		// The impression is awaited only after setup, since it comes from the shown activity.
		waitUntil(() -> events.contains("adImpression"));
		return activity;
	}

	/**
	 * Loads the native placement into the library's layout, with a click runnable that records
	 * "app click", shows it in the app's screen, and waits until its icon has loaded.
	 */
	public static View showNative(Activity app, String placement, final Recorder recorder) throws Exception {
		FrameLayout container = new FrameLayout(app);
		// Set as the content view, so the ad's view is attached to the app's screen.
		app.setContentView(container);
		WelreNexNativeAd ad = new WelreNexNativeAd(app, placement, recorder, null,
				new WelreNexNativeViewBinderBuilder(R.layout.flurry_med_recrt).titleId(R.id.title_view)
						.textId(R.id.text_view).callToActionId(R.id.call_to_action_view).iconImageId(R.id.icon_image)
						.mainImageId(R.id.main_content).privacyInformationIconImageId(R.id.privacy_icon_image).build(),
				new Runnable() {
					public void run() {
						// Writes into the same list as the recorder, so the app's own click sits
						// in order with the SDK's events.
						recorder.events.add("app click");
					}
				}, false);
		ad.loadAd();
		waitUntil(() -> recorder.events.contains("adLoaded"));
		ad.showAd(container);
		// the image loader's deliveries need Android's clock running
		long end = System.currentTimeMillis() + 15000;
		// Ends when the ad's view has been added and its icon has a drawable; unlike waitUntil,
		// each round also moves the clock 20 ms.
		while (container.getChildCount() == 0
				|| ((ImageView) container.findViewById(R.id.icon_image)).getDrawable() == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		return container.getChildAt(0);
	}

	/**
	 * Keeps the main looper running for this long on its clock.
	 */
	public static void run(int millis) throws Exception {
		// Steps of 50 ms, so the length rounds up to a multiple of 50: run(120) moves the clock
		// 150 ms in three steps, with 10 ms of real sleep each.
		for (int ran = 0; ran < millis; ran += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/**
	 * Once the video is started, plays it on to this position, as the device's player would.
	 */
	public static void play(VideoView video, int until) throws Exception {
		// Starts only once the shadow reports the view in its START state.
		waitUntil(() -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);
		// Positions 0, 250, … up to and including until: play(video, 1000) seeks five times and
		// runs the looper 1250 ms in all.
		for (int at = 0; at <= until; at += 250) {
			video.seekTo(at);
			run(250);
		}
	}

	/**
	 * Android's video view, whose video is 4 s long as soon as it is given one.
	 */
	@Implements(VideoView.class)
	public static class PreparedVideoView extends ShadowVideoView {

		@Implementation
		@Override
		protected void setVideoURI(Uri uri) {
			super.setVideoURI(uri);
			// Every URI yields a 4000 ms duration, whatever it points to.
			setDuration(4000);
		}
	}

	/**
	 * The WebView that shows an ad in this view, or null.
	 */
	public static WebView webView(View view) {
		// Depth-first in child order; the first WebView found wins, and a view that is itself one
		// returns at once.
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * What a network's module answers for this spec, loaded on a thread of its own while the
	 * network's SDK, which answers on the main looper, stays silent and Android's clock runs on;
	 * null if it has not answered within 5 s.
	 */
	public static Ad loadWhileTheSdkIsSilent(AdProvider module, AdSpec spec) throws Exception {
		// createAdapter runs on its own thread, so it may block waiting for the SDK while this
		// thread keeps the clock moving.
		FutureTask<Ad> load = new FutureTask<Ad>(() -> module.createAdapter(spec, new HashMap<String, String>()));
		new Thread(load).start();
		// Up to 250 rounds of 20 ms real time, each moving Android's clock 1 s; the main looper is
		// never idled, so the SDK's answers are not delivered.
		for (int waited = 0; waited < 5000 && !load.isDone(); waited += 20) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			Thread.sleep(20);
		}
		// Cancelling a task that is already done has no effect, so a finished load keeps its
		// result; get then returns it or throws the ExecutionException from createAdapter.
		load.cancel(true);
		return load.isCancelled() ? null : load.get();
	}

	/**
	 * An implementation of this interface whose methods do nothing.
	 */
	public static <T> T ignoring(Class<T> type) {
		// Every call on the proxy returns null, so it suits interfaces whose methods return void
		// or objects.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> null));
	}

	/**
	 * Records each AdEventsListener callback by name; tests compare the list's toString against
	 * the expected order, e.g. "[adLoaded, adImpression, adDismissed]".
	 */
	public static class Recorder implements AdEventsListener {

		public final List<String> events = new CopyOnWriteArrayList<String>();

		public void adLoaded() { events.add("adLoaded"); }
		public void adImpression() { events.add("adImpression"); }
		public void adFailedToLoad() { events.add("adFailedToLoad"); }
		public void adClicked() { events.add("adClicked"); }
		public void adDismissed() { events.add("adDismissed"); }
		public void videoStarted() { events.add("videoStarted"); }
		/**
		 * The skip flag is part of the entry, as "videoCompleted false" or "videoCompleted true".
		 */
		public void videoCompleted(boolean skipped) { events.add("videoCompleted " + skipped); }
	}
}
