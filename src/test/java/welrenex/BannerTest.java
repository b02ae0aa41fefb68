/*
 * Drives WelreNexBannerView against the test server returned by TestAds.server(). setUp attaches a
 * fresh banner to a Robolectric activity. show() loads a placement and blocks until the impression
 * callback has arrived and a WebView is present. Each test then drives that WebView, its
 * WebViewClient or the banner, and compares the callback sequence kept by the shared Recorder.
 * Each placement name gets a differently behaving ad from the server. render() builds an
 * HtmlAdRenderer directly, without the banner, to check click-through and page wrapping on their
 * own.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.welrenex.android.WelreNexBannerView;
import com.welrenex.engine.CoreValues;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/**
	 * events is the recorder's own list, so every listener callback the banner makes appears here
	 * in call order; assertions compare its toString with bracketed lists.
	 */
	private final TestAds.Recorder recorder = new TestAds.Recorder();
	private final List<String> events = recorder.events;
	private Activity activity;
	private WelreNexBannerView banner;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		// setup() takes the activity through create, start and resume, so the banner is placed in
		// a live activity before anything loads.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		banner = new WelreNexBannerView(activity);
		activity.setContentView(banner);
		// onAttached is called explicitly after setContentView, so the banner has its host
		// activity before any load.
		banner.onAttached(activity);
	}

	/**
	 * Loads the placement and waits until its ad is on screen.
	 */
	private WebView show(String placement, int refreshSeconds) throws Exception {
		banner.loadAd(placement, refreshSeconds, recorder);
		// Waiting on both conditions means the WebView returned below was present after the
		// impression had been reported, so callers never get null.
		TestAds.waitUntil(() -> events.contains("adImpression") && TestAds.webView(banner) != null);
		return TestAds.webView(banner);
	}

	private void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap; the ad tests touch the view
		// before simulating a navigation, so that navigation follows a user gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void bannerShowsTheServedAdAndReportsItsImpressionAndClick() throws Exception {
		WebView ad = show("banner", 0);

		assertEquals("[adLoaded, adImpression]", events.toString());
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("An ad"));
		// The server-side impression hit arrives asynchronously, so it is polled for instead of
		// asserted at once.
		TestAds.waitUntil(() -> TestAds.server().getHits().contains("/t/imp"));

		// the user taps the ad's link
		touch(ad);
		// Robolectric's WebView does not navigate on its own, so the link is followed by calling
		// the client the banner installed, as a real WebView would.
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, CoreValues.getServerUrl() + "/t/landing");
		TestAds.waitUntil(() -> events.contains("adClicked") && TestAds.server().getHits().contains("/t/click"));
		assertEquals("[adLoaded, adImpression, adClicked]", events.toString());
	}

	@Test
	public void aRefreshingBannerReplacesItsAdWithTheNextOne() throws Exception {
		WebView first = show("banner", 1);

		// With a refresh interval of 1 second the banner puts a new WebView in place; comparing
		// identity with the first one detects the replacement.
		TestAds.waitUntil(() -> TestAds.webView(banner) != first);
	}

	@Test
	public void theAdsBannerRefreshSetsTheInterval() throws Exception {
		show("refresh", 0);

		// The banner was loaded with an interval of 0, so reaching 7 can only come from what the
		// "refresh" ad sent.
		TestAds.waitUntil(() -> banner.refreshSeconds == 7);
	}

	@Test
	public void aClickExpandsAClickToExpandAdOverTheActivity() throws Exception {
		WebView ad = show("expand", 0);

		touch(banner);
		// For this ad, tapping the banner itself starts expansion; expanded changes
		// asynchronously, hence the wait.
		TestAds.waitUntil(() -> banner.expanded);

		// The WebView sits in an intermediate parent that is moved into expandContainer, which
		// makes the container its grandparent.
		assertSame(banner.expandContainer, ad.getParent().getParent());
		TestAds.waitUntil(() -> events.contains("adClicked"));
		// While the ad is expanded, backPressed consumes the back press and returns true.
		assertTrue(banner.backPressed());
	}

	@Test
	public void anAdThatClosesItselfIsReportedDismissedOnce() throws Exception {
		WebView ad = show("dismiss", 0);

		// The close URL is delivered twice; the expected list below checks that the second one
		// adds no second adDismissed.
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, CoreValues.getServerUrl() + "/close");
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, CoreValues.getServerUrl() + "/close");
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, adDismissed]", events.toString());
	}

	/**
	 * Renders an HTML ad from these options (key, value, ...) as the engine does, with callbacks
	 * that do nothing.
	 */
	private HtmlAdRenderer render(String... options) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// options alternate key and value; an odd count makes options[i + 1] throw
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < options.length; i += 2) {
			map.put(options[i], options[i + 1]);
		}
		// The same single-thread executor goes to both the environment and the renderer, so their
		// background tasks run one after another on one thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		HtmlAdRenderer ad = new HtmlAdRenderer(activity, new SdkEnvironmentImpl(activity, executor), map, TestAds.ignoring(AdRequestCallback.class),
				executor);
		// Every callback of these RenderCallbacks does nothing, so the tests can use the
		// renderer's webView without any listener reacting.
		ad.onAdEvent(TestAds.ignoring(RenderCallbacks.class));
		return ad;
	}

	@Test
	public void aTapOnAManualClickthroughAdOpensItsLinkOnceAndALinkNoAppOpensIsNoCrash() throws Exception {
		touch(render("WEBVIEW_CONTENT", "An ad", "MANUAL_CLICKTHROUGH", "true", "CLICK_PROPERTY", "http://example.com/a").webView);
		// Handling the tap involves work posted to the main looper; idling it runs that work, so
		// the started activity is recorded before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
		// A second read returning null shows that the tap opened the link only once.
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity.getApplication()).checkActivities(true);
		touch(render("WEBVIEW_CONTENT", "An ad", "MANUAL_CLICKTHROUGH", "true", "CLICK_PROPERTY", "noapp://offer").webView);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anAdsOwnPageWithoutAClosingBodyTagIsShown() throws Exception {
		HtmlAdRenderer ad = render("WEBVIEW_CONTENT", "<html><body>An ad", "AD_UNIT_HTML_POSTFIX", "true");

		// With AD_UNIT_HTML_POSTFIX set, the closing body and html tags are appended, so
		// "<html><body>An ad" is loaded as text ending in "<body>An ad</body></html>".
		assertTrue(shadowOf(ad.webView).getLastLoadDataWithBaseURL().data.endsWith("<body>An ad</body></html>"));
	}

	@Test
	public void aShowAskedForBeforeTheAdLoadsShowsItOnceLoaded() throws Exception {
		banner.loadAd("banner", 0, recorder);
		// showIfLoaded is called while the load is still in flight; the impression arrives only if
		// the banner keeps that request and shows the ad once loading completes.
		banner.showIfLoaded();

		TestAds.waitUntil(() -> events.contains("adImpression") && TestAds.webView(banner) != null);
	}
}
