/*
 * Robolectric tests that drive WelreNexAdapter through the entry points the Google Mobile Ads SDK
 * uses for mediation and custom events: banner, interstitial, rewarded video and native requests.
 * The listeners are dynamic proxies built by listener, which turn every callback into a string in
 * calls. Each test waits with TestAds.waitUntil for a callback and then compares the full
 * sequence. show runs a show method and then starts the InterstitialActivity it asked for, since
 * Robolectric only records the started intent.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.welrenex.activities.InterstitialActivity;
import com.welrenex.ads.mediation.adapter.WelreNexAdapter;
import com.welrenex.ads.mediation.adapter.WelreNexBundleBuilder;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.engine.CoreValues;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The AdMob mediation adapter, called as the Google Mobile Ads SDK calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

	/**
	 * Copy-on-write lists let waitUntil's predicates read while callbacks append, without
	 * ConcurrentModificationException.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<String>();
	/**
	 * Native ad mappers handed to listeners, in arrival order; they never appear in calls.
	 */
	private final List<NativeAppInstallAdMapper> mapped = new CopyOnWriteArrayList<NativeAppInstallAdMapper>();
	private final MediationAdRequest request = new MediationAdRequest() {
	};
	private Activity app;
	private WelreNexAdapter adapter;

	@Before
	public void setUp() throws Exception {
		TestAds.server();
		app = Robolectric.buildActivity(Activity.class).setup().get();
		// Built reflectively, by class name through the no-argument constructor, which is how the
		// mediation SDK creates adapters.
		adapter = (WelreNexAdapter) Class.forName("com.welrenex.ads.mediation.adapter.WelreNexAdapter")
				.getDeclaredConstructor().newInstance();
	}

	/**
	 * A Google SDK listener that records each call with its reward, error code or view, and keeps
	 * the native ads that it is handed in mapped.
	 */
	private <T> T listener(Class<T> type) {
		// Every interface method goes to this handler, which returns null. For example,
		// onAdFailedToLoad(adapter, 1) becomes "onAdFailedToLoad 1": the adapter argument matches
		// no case and is dropped, while the Integer error code is appended.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			StringBuilder call = new StringBuilder(method.getName());
			for (Object arg : args == null ? new Object[0] : args) {
				if (arg instanceof RewardItem) {
					call.append(" ").append(((RewardItem) arg).getType()).append(" ").append(((RewardItem) arg).getAmount());
				} else if (arg instanceof NativeAppInstallAdMapper) {
					mapped.add((NativeAppInstallAdMapper) arg);
				} else if (arg instanceof View) {
					// Compared by identity with the adapter's banner view at call time, so only
					// the current banner reads as "the banner".
					call.append(arg == adapter.getBannerView() ? " the banner" : " a view");
				} else if (arg instanceof Integer) {
					call.append(" ").append(arg);
				}
			}
			calls.add(call.toString());
			return null;
		}));
	}

	/**
	 * Server parameters in the shape the mediation SDK passes them: one string entry.
	 */
	private static Bundle bundle(String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		return bundle;
	}

	/**
	 * Setting urlsOnly asks for image assets as URLs, without loaded drawables.
	 */
	private static NativeMediationAdRequest nativeRequest(final boolean urlsOnly) {
		return new NativeMediationAdRequest() {
			public NativeAdOptions getNativeAdOptions() {
				return new NativeAdOptions.Builder().setReturnUrlsForImageAssets(urlsOnly).build();
			}
		};
	}

	/**
	 * Shows the loaded interstitial and brings up the activity that it starts.
	 */
	private InterstitialActivity show(Runnable show) throws Exception {
		show.run();
		// getNextStartedActivity only has an intent after show.run has started the activity, so
		// the order matters. setup then takes the activity through create, start and resume.
		return Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theGoogleSdkGetsBannersAnInterstitialAndARewardedVideoFromTheAdapter() throws Exception {
		// Gives the adapter the activity before the banner request.
		adapter.onContextChanged(app);
		adapter.requestBannerAd(app, listener(MediationBannerListener.class), bundle("ad_unit", "banner"), AdSize.BANNER,
				request, null);
		TestAds.waitUntil(() -> calls.contains("onAdLoaded"));
		app.setContentView(adapter.getBannerView());
		// the banner on screen makes its impression
		TestAds.waitUntil(() -> TestAds.webView(adapter.getBannerView()) != null && calls.contains("onAdOpened"));

		// the next banner replaces this one
		adapter.requestBannerAd(app, listener(CustomEventBannerListener.class), "ad_unit=banner", AdSize.BANNER, request,
				null);
		// The custom-event form takes its parameters as one key=value string. The new listener's
		// onAdLoaded carries the adapter's banner view, which is recorded as "the banner".
		TestAds.waitUntil(() -> calls.contains("onAdLoaded the banner"));
		// The onAdClosed between the two loads comes from the replaced banner.
		assertEquals("[onAdLoaded, onAdOpened, onAdClosed, onAdLoaded the banner]", calls.toString());

		calls.clear();
		adapter.requestInterstitialAd(app, listener(MediationInterstitialListener.class), bundle("ad_unit", "interstitial"),
				request, null);
		TestAds.waitUntil(() -> calls.contains("onAdLoaded"));
		InterstitialActivity activity = show(adapter::showInterstitial);
		TestAds.waitUntil(() -> calls.contains("onAdOpened"));
		// Tapping the close button ends the interstitial, which should bring onAdClosed.
		activity.findViewById(ViewIds.CLOSE_BUTTON).performClick();
		TestAds.waitUntil(() -> calls.contains("onAdClosed"));
		// onAdLeftApplication is expected between the open and the close.
		assertEquals("[onAdLoaded, onAdOpened, onAdLeftApplication, onAdClosed]", calls.toString());

		calls.clear();
		// The rewarded ad unit travels inside the "parameter" value as an ad_unit=... string, and
		// initialize comes before loadAd.
		adapter.initialize(app, request, "user", listener(MediationRewardedVideoAdListener.class),
				bundle("parameter", "ad_unit=admob-rewarded"), null);
		assertTrue(adapter.isInitialized());
		adapter.loadAd(request, null, null);
		TestAds.waitUntil(() -> calls.contains("onAdLoaded"));
		show(adapter::showVideo);
		TestAds.waitUntil(() -> calls.contains("onAdClosed"));
		// The reward reaches the listener as type "reward" with amount 1, before the close.
		assertEquals("[onInitializationSucceeded, onAdLoaded, onAdOpened, onVideoStarted, onRewarded reward 1, onAdClosed]",
				calls.toString());

		// onDestroy must drop both the banner view and the initialized state.
		adapter.onDestroy();
		assertEquals(null, adapter.getBannerView());
		assertFalse(adapter.isInitialized());
	}

	@Test
	public void aSkippedRewardedVideoEarnsNoReward() throws Exception {
		adapter.onContextChanged(app);
		// The same rewarded path, with an ad unit whose video is skipped, so onRewarded must not
		// appear.
		adapter.initialize(app, request, "user", listener(MediationRewardedVideoAdListener.class),
				bundle("parameter", "ad_unit=admob-interstitial"), null);
		adapter.loadAd(request, null, null);
		TestAds.waitUntil(() -> calls.contains("onAdLoaded"));
		show(adapter::showVideo);
		TestAds.waitUntil(() -> calls.contains("onAdClosed"));
		assertEquals("[onInitializationSucceeded, onAdLoaded, onAdOpened, onVideoStarted, onAdClosed]", calls.toString());
	}

	@Test
	public void anInMobiNativeReachesTheGoogleSdkAsAnAppInstallAdThroughEitherInterface() throws Exception {
		// The InMobi native's text assets map onto the app-install mapper's headline, body and
		// call to action.
		adapter.requestNativeAd(app, listener(MediationNativeListener.class), bundle("ad_unit", "inmobi"),
				nativeRequest(true), null);
		TestAds.waitUntil(() -> mapped.size() == 1);
		NativeAppInstallAdMapper ad = mapped.get(0);
		assertEquals("City Quiz", ad.getHeadline());
		assertEquals("A thousand questions", ad.getBody());
		assertEquals("Install", ad.getCallToAction());
		// The landing URL travels in the mapper's extras under InMobiNativeAdMapper.LANDING_URL.
		assertEquals(CoreValues.getServerUrl() + "/t/store", ad.getExtras().getString(InMobiNativeAdMapper.LANDING_URL));
		// the request wants image assets as URLs only
		assertEquals(CoreValues.getServerUrl() + "/ad/native-icon.png", ad.getIcon().getUri().toString());
		assertNull(ad.getIcon().getDrawable());

		// a custom event's request, which wants the icon's image too
		new WelreNexAdapter().requestNativeAd(app, listener(CustomEventNativeListener.class), "ad_unit=inmobi",
				nativeRequest(false), null);
		// The second mapper comes from a separate adapter instance and must match the first in
		// content while carrying a drawable.
		TestAds.waitUntil(() -> mapped.size() == 2);
		assertEquals("City Quiz", mapped.get(1).getHeadline());
		assertNotNull(mapped.get(1).getIcon().getDrawable());
		// Each listener records only onAdLoaded, since the mappers go to mapped instead.
		assertEquals("[onAdLoaded, onAdLoaded]", calls.toString());
	}

	@Test
	public void requestsWithoutAnAdUnitOrAContextFailAsInvalid() throws Exception {
		// Seven invalid requests: a bundle keyed "unit", "ad_unit" with no '=', "banner" with no
		// key, a "parameter" without an ad unit, a bundle with ad_unit but no "parameter", an
		// empty Bundle, and a null context.
		adapter.requestBannerAd(app, listener(MediationBannerListener.class), bundle("unit", "banner"), AdSize.BANNER,
				request, null);
		adapter.requestBannerAd(app, listener(CustomEventBannerListener.class), "ad_unit", AdSize.BANNER, request, null);
		adapter.requestInterstitialAd(app, listener(CustomEventInterstitialListener.class), "banner", request, null);
		adapter.initialize(app, request, "user", listener(MediationRewardedVideoAdListener.class),
				bundle("parameter", "banner"), null);
		adapter.initialize(app, request, "user", listener(MediationRewardedVideoAdListener.class),
				bundle("ad_unit", "banner"), null);
		adapter.requestNativeAd(app, listener(MediationNativeListener.class), new Bundle(), null, null);
		// the native ad is built on the request's context
		adapter.requestNativeAd(null, listener(CustomEventNativeListener.class), "ad_unit=native", null, null);

		// Checked without waiting, so each failure has to be reported before its request returns.
		// Code 1 is the Google SDK's invalid-request error.
		assertEquals(7, calls.size());
		for (String call : calls) {
			assertEquals("onAdFailedToLoad 1", call);
		}
		// Neither failed initialize may leave the adapter initialized.
		assertFalse(adapter.isInitialized());
	}

	@Test
	public void theBundleBuildersExtrasReachTheEngineUnderItsKeys() throws Exception {
		WelreNexBundleBuilder extras = new WelreNexBundleBuilder();
		extras.setGDPRApplies(GDPR.APPLIES, GDPRConsent.DOES_NOT_CONSENT);
		extras.setAge("30");
		extras.setGender("f");
		// A blank marital status must not reach the engine at all, as the containsKey check below
		// shows.
		extras.setMaritalStatus(" ");
		adapter.onContextChanged(app);
		adapter.requestInterstitialAd(app, listener(CustomEventInterstitialListener.class), "ad_unit=ogury", request,
				extras.build());
		TestAds.waitUntil(() -> calls.contains("onAdLoaded"));

		// GDPR applies and the user does not consent: Ogury is told no consent
		assertEquals("user consent false", ShadowLog.getLogsForTag("Presage SDK").get(0).msg);
		// The bundle's extras arrive as the engine space's metadata, under USER_DATA_AGE and
		// USER_DATA_GENDER.
		Map<String, String> metadata = adapter.currentInterstitial.space.getExtras();
		assertEquals("30", metadata.get("USER_DATA_AGE"));
		assertEquals("f", metadata.get("USER_DATA_GENDER"));
		assertFalse(metadata.containsKey("MARITAL_STATUS"));
	}

	@Test
	public void aClickOnTheInterstitialReachesTheMediationListener() throws Exception {
		adapter.onContextChanged(app);
		adapter.requestInterstitialAd(app, listener(MediationInterstitialListener.class), bundle("ad_unit", "interstitial"),
				request, null);
		TestAds.waitUntil(() -> calls.contains("onAdLoaded"));
		WebView ad = TestAds.webView(show(adapter::showInterstitial).findViewById(ViewIds.CONTAINER));
		long now = SystemClock.uptimeMillis();
		// The touch-down comes first, so the navigation that follows arrives after a touch on the
		// ad, as a real tap would.
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The WebViewClient is asked to open the landing URL; the test then expects onAdClicked.
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, CoreValues.getServerUrl() + "/t/landing");
		TestAds.waitUntil(() -> calls.contains("onAdClicked"));
	}

	@Test
	public void aNativeAdThatIsNotInMobisFailsToLoad() throws Exception {
		adapter.requestNativeAd(app, listener(MediationNativeListener.class), bundle("ad_unit", "native"),
				nativeRequest(true), null);
		TestAds.waitUntil(() -> !calls.isEmpty());
		// Code 0 is the Google SDK's internal-error code, not the invalid-request 1: the ad unit
		// is valid, but its native ad is not InMobi's.
		assertEquals("[onAdFailedToLoad 0]", calls.toString());
	}

	@Test
	public void anAdUnitWithAnEmptyValueFailsAsInvalid() throws Exception {
		// "ad_unit=" has the key but an empty value, and all four request kinds must reject it.
		adapter.requestBannerAd(app, listener(CustomEventBannerListener.class), "ad_unit=", AdSize.BANNER, request, null);
		adapter.requestInterstitialAd(app, listener(CustomEventInterstitialListener.class), "ad_unit=", request, null);
		adapter.initialize(app, request, "user", listener(MediationRewardedVideoAdListener.class),
				bundle("parameter", "ad_unit="), null);
		adapter.requestNativeAd(app, listener(CustomEventNativeListener.class), "ad_unit=", null, null);
		// Compared without waiting, so these failures must also be reported before each request
		// returns.
		assertEquals("[onAdFailedToLoad 1, onAdFailedToLoad 1, onAdFailedToLoad 1, onAdFailedToLoad 1]", calls.toString());
	}
}
