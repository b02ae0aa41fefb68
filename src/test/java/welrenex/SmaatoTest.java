/*
 * Tests for the Smaato source. Two go through the public API with TestAds.showInterstitial and
 * compare the events the app hears, and one fills the library's native layout and clicks it. The
 * last builds SmaatoAdapter directly and calls the SDK's listener by reflection to check how a
 * rewarded video closed early maps onto NetworkAdListener. Each test gets a fresh Recorder and
 * activity, while the ad server is shared.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;
import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.nativeads.WelreNexNativeAd;
import com.welrenex.android.nativeads.WelreNexNativeViewBinderBuilder;
import com.welrenex.android_lib.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Smaato (source type 13) served by the placement's waterfall: an interstitial or a rewarded video
 * shown in InterstitialActivity, or a native ad in the app's layout.
 */
@RunWith(RobolectricTestRunner.class)
public class SmaatoTest {

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	/**
	 * Filled by SDK threads while waitUntil reads it on the test thread.
	 */
	private final List<String> events = recorder.events;
	private Activity app;

	@Before
	public void setUp() throws Exception {
		// The shared server must be up and set as the SDK's URL before any ad is created.
		TestAds.server();
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void anInterstitialFromTheFirstSourceWithBothIdsIsDismissedAndTheSdkHearsEachIdInItsPlace() throws Exception {
		// Returns once the impression is heard, with InterstitialActivity already set up.
		InterstitialActivity activity = TestAds.showInterstitial(app, "smaato", recorder);

		// The presented ad's type shows the waterfall picked the Smaato source.
		assertTrue(activity.space.presentedAd instanceof SmaatoAd);
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, adDismissed]", events.toString());
		// Each id reaches the SDK as its own parameter, logged under the "Smaato SDK" tag: the
		// publisher id and the ad space id, not swapped.
		assertEquals("[publisher id 12, ad space id 22]", ShadowLog.getLogsForTag("Smaato SDK").stream()
				.map(log -> log.msg).collect(Collectors.toList()).toString());
	}

	@Test
	public void aRewardedVideoIsCompleted() throws Exception {
		TestAds.showInterstitial(app, "smaato-video", recorder);

		// Smaato tells of the dismissal half a second after the video closes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Dismissal arrives after the looper's clock has moved past the SDK's delay.
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		// "videoCompleted false" means the video ran to its end and was not skipped.
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, adDismissed]", events.toString());
	}

	@Test
	public void aNativeAdFillsTheAppsLayoutAndReportsItsClick() throws Exception {
		// A container not attached to any window; the ad only adds its inflated view as a child.
		FrameLayout container = new FrameLayout(app);
		// The binder maps the library's own layout ids; the click runnable is null here, unlike in
		// TestAds.showNative.
		WelreNexNativeAd ad = new WelreNexNativeAd(app, "smaato-native", recorder, null,
				new WelreNexNativeViewBinderBuilder(R.layout.flurry_med_recrt).titleId(R.id.title_view)
						.textId(R.id.text_view).callToActionId(R.id.call_to_action_view).iconImageId(R.id.icon_image)
						.mainImageId(R.id.main_content).privacyInformationIconImageId(R.id.privacy_icon_image).build(), null, false);
		// onAttached comes before loadAd, as the manager in showInterstitial is also attached
		// first.
		ad.onAttached(app);
		ad.loadAd();
		TestAds.waitUntil(() -> events.contains("adLoaded"));
		ad.showAd(container);
		// Both the impression and the single inflated child are awaited before the view is
		// inspected.
		TestAds.waitUntil(() -> events.contains("adImpression") && container.getChildCount() == 1);

		View shown = container.getChildAt(0);
		// Title and text come from the ad's data: the ad space and publisher numbers.
		assertEquals("Smaato ad space 24", ((TextView) shown.findViewById(R.id.title_view)).getText().toString());
		assertEquals("publisher 14", ((TextView) shown.findViewById(R.id.text_view)).getText().toString());
		// A click on the root view of the ad is enough to report adClicked.
		shown.performClick();
		TestAds.waitUntil(() -> events.contains("adClicked"));
	}

	@Test
	public void aRewardedVideoClosedBeforeItsEndIsSkipped() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		// Built directly, outside the waterfall, so only the adapter's own mapping is tested.
		SmaatoAdapter adapter = new SmaatoAdapter(app, "1", "2", true, new HashMap<String, String>());
		adapter.setListener(new NetworkAdListener() {
			public void onVideoStarted() { heard.add("started"); }
			public void adDismissed() { heard.add("dismissed"); }
			public void adClicked() { heard.add("clicked"); }
			public void onVideoCompleted(boolean skipped) { heard.add("completed " + skipped); }
		});
		adapter.loadAd(app);
		// Runs what loadAd posted on the main looper so the rewarded video and its listener exist
		// before being read.
		shadowOf(Looper.getMainLooper()).idle();

		// what Smaato tells the listener that the adapter gave it
		Field video = SmaatoAdapter.class.getDeclaredField("rewardedVideo");
		// Both fields are private, so the SDK's listener is taken out by reflection.
		video.setAccessible(true);
		Field sdkListener = RewardedVideo.class.getDeclaredField("listener");
		sdkListener.setAccessible(true);
		RewardedVideoListener smaato = (RewardedVideoListener) sdkListener.get(video.get(adapter));
		smaato.onRewardedVideoStarted();
		// The video starts and is closed without a completion callback.
		smaato.onWillClose();
		// Lets the dismissal posted after closing run, so the heard order is start, completed as
		// skipped, then dismissed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[started, completed true, dismissed]", heard.toString());
	}
}
