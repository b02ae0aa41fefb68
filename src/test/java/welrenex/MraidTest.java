package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.WelreNexBannerView;
import com.welrenex.android.WelreNexInterstitialAdManager;
import com.welrenex.imd.MraidInterface;

import java.net.URI;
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

/**
 * MRAID ads. Robolectric runs no JavaScript, so the creative's calls arrive as the mraid://
 * navigations that the bridge script makes for them.
 */
@RunWith(RobolectricTestRunner.class)
public class MraidTest {

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	/**
	 * The same list object the recorder appends to, so every assertion sees callbacks in the order
	 * the SDK made them.
	 */
	private final List<String> events = recorder.events;
	private Activity activity;
	private WelreNexBannerView banner;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		// setup() takes the activity through create, start and resume, so it can host the banner
		// and record the intents it starts.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		banner = new WelreNexBannerView(activity);
		activity.setContentView(banner);
		banner.onAttached(activity);
	}

	/**
	 * Shows the MRAID banner and lets its page finish loading.
	 */
	private WebView show() throws Exception {
		banner.loadAd("mraid", 0, recorder);
		// Both conditions are needed: the impression alone can arrive before the WebView is in the
		// banner, and then webView would be null.
		TestAds.waitUntil(() -> events.contains("adImpression") && TestAds.webView(banner) != null);
		WebView ad = TestAds.webView(banner);
		// Robolectric never finishes a page on its own, so onPageFinished is called by hand; the
		// banner answers by loading a javascript: URL, which the next wait sees.
		shadowOf(ad).getWebViewClient().onPageFinished(ad, null);
		TestAds.waitUntil(() -> shadowOf(ad).getLastLoadedUrl() != null);
		return ad;
	}

	private static void call(WebView ad, String command) throws Exception {
		// shouldOverrideUrlLoading's return value is ignored, and idling the main looper runs
		// whatever the command posted before the caller asserts.
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "mraid://" + command);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String heard(WebView ad) {
		// Only the most recent loaded URL is kept, so this shows the last JavaScript pushed into
		// the page; earlier pushes are overwritten.
		return shadowOf(ad).getLastLoadedUrl();
	}

	@Test
	public void anMraidBannerRunsTheBridgeInItsPageAndOpensWhatTheAdOpens() throws Exception {
		WebView ad = show();

		String page = shadowOf(ad).getLastLoadDataWithBaseURL().data;
		// The bridge script must come before the ad's own markup in the loaded data, so the
		// creative's code runs after the bridge is defined.
		assertTrue(page.indexOf(MraidScript.BRIDGE_JS) < page.indexOf("An MRAID ad"));
		assertEquals("javascript:mraidbridge.setState(\"default\")", heard(ad));
		TestAds.waitUntil(() -> TestAds.server().getHits().contains("/t/mraid-imp"));

		// The url value carries its own '?', '&' and '=', and the assertion below needs all of it,
		// "ref=ad" included, rather than splitting it off as another parameter.
		call(ad, "open?url=http://example.com/app?id=7&ref=ad");
		TestAds.waitUntil(() -> events.contains("adClicked") && TestAds.server().getHits().contains("/t/mraid-click"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://example.com/app?id=7&ref=ad", opened.getDataString());
		// One adClicked for the open, after the load and impression callbacks.
		assertEquals("[adLoaded, adImpression, adClicked]", events.toString());
	}

	@Test
	public void expandFillsTheActivityAfterATouchAndCloseCollapsesIt() throws Exception {
		WebView ad = show();

		call(ad, "expand");
		// An expand that arrives before any user touch is refused.
		assertFalse(banner.expanded);

		long now = SystemClock.uptimeMillis();
		// A DOWN followed by an UP at (5, 5) counts as a user tap; afterwards canExpand turns true
		// and a second expand is honoured.
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		TestAds.waitUntil(() -> banner.canExpand);
		call(ad, "expand");
		assertTrue(banner.expanded);
		// Expanded, the WebView sits two levels under expandContainer: its direct parent is a
		// wrapper inside that container.
		assertSame(banner.expandContainer, ad.getParent().getParent());
		TestAds.waitUntil(() -> heard(ad).contains("expanded"));

		call(ad, "close");
		assertFalse(banner.expanded);
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		// A single adClicked appears before the dismissal, although expand was asked for twice.
		assertEquals("[adLoaded, adImpression, adClicked, adDismissed]", events.toString());
	}

	@Test
	public void anInterstitialThatClosesItselfIsDismissedOnceAndFinishes() throws Exception {
		WelreNexInterstitialAdManager manager = new WelreNexInterstitialAdManager(activity, null, recorder);
		manager.loadInterstitial("mraid-finish");
		TestAds.waitUntil(() -> events.contains("adLoaded"));
		manager.showInterstitial();
		// showInterstitial only starts an intent; building InterstitialActivity from that intent
		// is what puts the ad on screen.
		InterstitialActivity shown = Robolectric.buildActivity(InterstitialActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		TestAds.waitUntil(() -> events.contains("adImpression"));
		WebView ad = TestAds.webView(shown.findViewById(ViewIds.CONTAINER));

		call(ad, "close");
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		// Closing from the page both reports one dismissal and finishes the activity.
		assertTrue(shown.isFinishing());
		assertEquals("[adLoaded, adImpression, adDismissed]", events.toString());
	}

	@Test
	public void resizeMovesThePageOnScreenAndRefusesAPlaceOffIt() throws Exception {
		WebView ad = show();

		// Sizes and offsets are in dp; the layout params hold pixels converted by DensityUtil, so
		// 100 dp wide becomes the width and 20 dp down becomes topMargin.
		call(ad, "resize?width=100&height=50&offsetX=10&offsetY=20&customClosePosition=bottom-right&allowOffscreen=false");
		RelativeLayout.LayoutParams resized = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(DensityUtil.dpToPx(activity.getResources(), 100), resized.width);
		assertEquals(DensityUtil.dpToPx(activity.getResources(), 20), resized.topMargin);
		TestAds.waitUntil(() -> heard(ad).contains("resized"));

		// The first request asks for x = -400 dp and allows offscreen placement; the next asks for
		// 5000 dp width with offscreen placement refused.
		call(ad, "resize?width=100&height=50&offsetX=-400&offsetY=0&customClosePosition=top-left&allowOffscreen=true");
		call(ad, "resize?width=5000&height=50&offsetX=0&offsetY=0&allowOffscreen=false");
		assertSame(resized, ad.getLayoutParams());
		// leftMargin still holds the first request's 10 dp, so the -400 offset was not applied;
		// the wide request is checked only by the params object staying the same.
		assertEquals(DensityUtil.dpToPx(activity.getResources(), 10), resized.leftMargin);
	}

	@Test
	public void aTapOnThePagesVideoWhoseLinkNoAppOpensIsNoCrash() throws Exception {
		WebView ad = show();
		((MraidInterface) shadowOf(ad).getJavascriptInterface("MraidInterface")).loadVideo("http://example.com/v.mp4", "noapp://offer");
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup container = (ViewGroup) ad.getParent();
		// The VideoView is the last child added to the WebView's parent.
		VideoView video = (VideoView) container.getChildAt(container.getChildCount() - 1);

		// With checkActivities on, starting an intent that no activity resolves throws, so a
		// "noapp" link would crash the tap unless the SDK handles that.
		shadowOf(activity.getApplication()).checkActivities(true);
		long now = SystemClock.uptimeMillis();
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		// The tap still counts as one click even though its link opens nothing.
		assertEquals("[adLoaded, adImpression, adClicked]", events.toString());
	}

	@Test
	public void commandValuesAreDecodedButOpensUrlIsTakenWhole() throws Exception {
		// The open url keeps its "%20" and its own "&y=2", while playVideo's percent-encoded uri
		// comes back decoded with both of its parameters.
		Map<String, String> open = MraidAdView.parseQuery(new URI("mraid://open?url=http://example.com/a%20b?x=1&y=2"));
		Map<String, String> video = MraidAdView.parseQuery(new URI("mraid://playVideo?uri=http%3A%2F%2Fexample.com%2Fv.mp4%3Fa%3D1%26b%3D2"));
		Map<String, String> close = MraidAdView.parseQuery(new URI("mraid://close"));

		assertEquals("http://example.com/a%20b?x=1&y=2", open.get("url"));
		assertEquals("http://example.com/v.mp4?a=1&b=2", video.get("uri"));
		// A command with no query yields an empty map, not null.
		assertTrue(close.isEmpty());
	}

	@Test
	public void anAdsOwnPageWithoutAClosingBodyTagIsShown() throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		// The ad's own page stops after its text, with no </body> or </html>.
		options.put("WEBVIEW_CONTENT", "<html><body><script src=\"mraid.js\"></script>An MRAID ad");
		options.put("AD_UNIT_HTML_POSTFIX", "true");
		// One single-thread executor serves both the environment and the view.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		MraidAdView ad = new MraidAdView(activity, new SdkEnvironmentImpl(activity, executor), options,
				TestAds.ignoring(AdRequestCallback.class), executor);
		// A RenderCallbacks that ignores every call is enough to make the view load its page.
		ad.onAdEvent(TestAds.ignoring(RenderCallbacks.class));

		// The shown data ends with the closing tags appended after the ad's text.
		assertTrue(shadowOf(MraidAdView.getWebView(ad)).getLastLoadDataWithBaseURL().data.endsWith("An MRAID ad</body></html>"));
	}
}
