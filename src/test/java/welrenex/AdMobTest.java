/*
 * Robolectric tests of the AdMob source as an app sees it. Each test starts the test ad server,
 * shows an ad through TestAds with a Recorder, then checks the exact sequence of recorded events.
 * Two tests call AdMobLoader directly: one for its parameter parsing and one for how it mutes a
 * native ad's video.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android_lib.R;
import com.welrenex.engine.loader.LoadedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {

	private final TestAds.Recorder recorder = new TestAds.Recorder();
	/**
	 * Shares the recorder's list, so assertions read exactly what its callbacks appended.
	 */
	private final List<String> events = recorder.events;
	private Activity app;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void aNativeAdFillsItsLayoutAfterASourceWithoutAnAdUnitGivesNoFill() throws Exception {
		InterstitialActivity activity = TestAds.showInterstitial(app, "admob-native", recorder);
		// Checks which partner ad source the shown ad ended on.
		assertEquals(82, ((LoadedAd) activity.space.getAdHolder().getAd()).getTerminationType().getPartnerAdSourceId());

		final ViewGroup container = activity.findViewById(ViewIds.CONTAINER);
		TestAds.waitUntil(() -> container.findViewById(R.id.appinstall_headline) != null);
		// The native view sits two levels down: the container's first child holds it as its own
		// first child.
		NativeAppInstallAdView ad = (NativeAppInstallAdView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
		assertNotNull(((ImageView) ad.getIconView()).getDrawable());

		// the user taps the ad
		ad.performClick();
		TestAds.waitUntil(() -> events.contains("adClicked"));
		// Exact order: adImpression precedes the click, and nothing is recorded twice.
		assertEquals("[adLoaded, adImpression, adClicked]", events.toString());
	}

	@Test
	public void aRewardedVideoEndsUnskippedAndAnInterstitialSkipped() throws Exception {
		TestAds.showInterstitial(app, "admob-rewarded", recorder);
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		// The only difference between the two expected sequences is the flag after videoCompleted.
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted false, adDismissed]", events.toString());

		// Cleared so the second assertion sees only the interstitial's events.
		events.clear();
		TestAds.showInterstitial(app, "admob-interstitial", recorder);
		TestAds.waitUntil(() -> events.contains("adDismissed"));
		assertEquals("[adLoaded, adImpression, videoStarted, videoCompleted true, adDismissed]", events.toString());
	}

	@Test
	public void paramsSplitAtTheFirstEqualsSign() {
		// Pairs split at ';' and each pair at its first '='. URL=a=b gives a=b, USER_DATA_AGE=
		// gives an empty value, and x, which has no '=', is left out, so three keys remain.
		Map<String, String> params = AdMobLoader.parseParams("ADMOB_APP_ID=unit;USER_DATA_AGE=;URL=a=b;x");

		assertEquals("unit", params.get("ADMOB_APP_ID"));
		assertEquals("", params.get("USER_DATA_AGE"));
		assertEquals("a=b", params.get("URL"));
		assertEquals(3, params.size());
	}

	@Test
	public void anAppInstallAdWithVideoIsMutedAndTheDevicesMusicVolumeStays() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume 7 is set first so the later check can show that the music stream was not changed
		// while the video was muted.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		final List<Boolean> muted = new ArrayList<Boolean>();
		final VideoController video = new VideoController() {
			public boolean hasVideoContent() { return true; }
			public void mute(boolean mute) { muted.add(mute); }
		};
		AdMobLoader loader = new AdMobLoader(app, null, null);

		loader.populateAppInstallViews(new NativeAppInstallAd() {
			public VideoController getVideoController() { return video; }
		}, AdMobLoader.getAppInstallAdView(loader));
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// mute(true) must be called exactly once.
		assertEquals("[true]", muted.toString());
	}
}
