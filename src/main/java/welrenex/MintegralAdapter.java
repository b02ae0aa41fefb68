/*
 * Turns an ad request into an Ad backed by the Mintegral SDK. When the unit is filtered out,
 * misconfigured, has no activity, fails or times out, the result is an EmptyAd instead.
 * createAdapter parses the unit's semicolon-separated params, checks device filters and IDs,
 * starts SDK setup on the UI thread, applies the GDPR setting, and then picks a path by AdSpec: a
 * polled interstitial or video ad, or one of three native loaders (banner, native, medium
 * rectangle). Each native loader posts the SDK request to another thread and blocks its caller on
 * a ValueHolder until a listener pushes a result, for 30 s at most. The static currentActivity,
 * guarded by lock, is the activity these loads use, and updateActivity forwards changes to each
 * live MintegralAd held weakly in activeAds.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrenex.android.configuration.AdSpec;
import com.welrenex.android_lib.R;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.MIntegralUser;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * createAdapter runs once per request and can block its caller for up to 30 s, either polling an
 * interstitial or waiting on a native listener, so it must not run on a thread that has to stay
 * responsive.
 */
public class MintegralAdapter implements AdProvider {
    /**
     * The context, adContext and config fields are fixed at construction and shared by every ad this
     * adapter creates.
     */
    public final Context context;
    public final SdkEnvironment adContext;
    public final ModuleConfig config;
    public final static Logger log = LoggerFactory.getLogger(MintegralAdapter.class);
    /**
     * Shared by all adapter instances. The UI-thread run of initMintegral sets it to true only
     * after the SDK is initialized and the user is reported, so later runs return early. If that
     * run throws, the flag stays false and the next request tries again.
     */
    public static boolean sdkInitialized = false;
    /**
     * A null value makes every load path here return an EmptyAd. createAdapter, loadNativeAd and
     * loadMedRectAd read it under lock and keep a local snapshot for the rest of the request.
     * updateActivity is where it is set.
     */
    public static Activity currentActivity;
    /**
     * Holds weak references to the interstitial and video ads built by createAdapter, so this set
     * never keeps an ad alive by itself. updateActivity pushes activity changes to the live ads
     * and drops cleared references. Wrap every access in synchronized (activeAds), because HashSet
     * is not thread-safe.
     */
    public static Set<WeakReference<MintegralAd>> activeAds = new HashSet<WeakReference<MintegralAd>>();

    public static Logger getLog() {
        return log;
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Stores the flag and returns the same value, so setSdkInitialized(true) returns true.
     */
    public static boolean setSdkInitialized(final boolean b) {
        MintegralAdapter.sdkInitialized = b;
        return b;
    }

    /**
     * Static bridge used by the banner's start callback to fill the inflated layout through
     * bindNativeView on the given adapter.
     */
    public static void renderNativeView(MintegralAdapter adapter, List<Campaign> campaigns, ViewGroup container, MtgNativeHandler handler) {
        adapter.bindNativeView(campaigns, container, handler);
    }

    /**
     * Static accessors used by the anonymous listeners and callbacks below to reach this adapter's
     * fields.
     */
    public static SdkEnvironment getAdContext(MintegralAdapter adapter) {
        return adapter.adContext;
    }

    public static Context getContext(MintegralAdapter adapter) {
        return adapter.context;
    }

    // guards currentActivity
    public static final Object lock = new Object();
    /**
     * Publishes a new current activity and forwards it to each live MintegralAd. A non-null
     * activity is set on each ad, and a null one clears each ad's activity. The method takes lock
     * and then activeAds. Elsewhere in this class the two locks are taken one at a time and never
     * nested the other way round.
     */
    public static synchronized void updateActivity(final Activity activity) {
        synchronized (lock) {
            currentActivity = activity;
            synchronized (activeAds) {
                // Cleared references are collected first and removed after the loop, because
                // removing from a HashSet while iterating it with for-each throws
                // ConcurrentModificationException. Example: with three references, one of them
                // cleared by the garbage collector, the two live ads get the activity and the set
                // shrinks to two.
                final Set<WeakReference<MintegralAd>> dead = new HashSet<WeakReference<MintegralAd>>();
                for (final WeakReference<MintegralAd> ref : activeAds) {
                    final MintegralAd ad = ref.get();
                    if (ad == null) {
                        dead.add(ref);
                    } else {
                        if (activity == null || ad == null) {
                            log.debug("YuMe activity null");
                            if (ad != null) {
                                ad.clearActivity();
                            }
                        } else {
                            ad.setActivity(activity);
                        }
                    }
                }
                activeAds.removeAll(dead);
            }
        }
    }

    /**
     * Only stores the three collaborators. No SDK work happens until createAdapter is called.
     */
    public MintegralAdapter(final Context context, final SdkEnvironment adContext, final ModuleConfig config) {
        this.config = config;
        this.context = context;
        this.adContext = adContext;
    }

    /**
     * Builds one ad for spec. The request map supplies per-request values (GDPR flags, location,
     * user data), and the config's params supply the unit settings. The filters run in order:
     * device filters, AdConfigValidator, the three required IDs, and then a current activity. The
     * first filter that fails returns an EmptyAd. Any Throwable is logged and also ends in an
     * EmptyAd, so this method never throws.
     */
    @Override
    public Ad createAdapter(final AdSpec spec, final Map<String, String> map) {
        try {

            // Boolean.parseBoolean returns true only for the text true in any case. A missing key
            // (null) or any other value reads as false, meaning no GDPR and no consent.
            final boolean gdprConsent = Boolean.parseBoolean(map.get("GDPR_CONSENT_AVAILABLE"));
            final boolean gdprApplies = Boolean.parseBoolean(map.get("GDPR_APPLIES"));

            // Unit settings come from the module config, not from the request map, and the same
            // params string is parsed again on every request.
            String params = config.getAd().getParams();
            Map<String, String> unitSettings = parseParams(params);

            // This check uses case-sensitive equality, so only the exact value true hides the
            // unit. For example, IGNORE_ON_PHONE=TRUE on a phone still loads.
            if ("true".equals(unitSettings.get("IGNORE_ON_PHONE"))) {
                final boolean tabletDevice = adContext.isTablet();
                if (!tabletDevice) {
                    return new EmptyAd() {};
                }
            }


            // Mirrors the phone filter: on a tablet, IGNORE_ON_TABLET=true gives an EmptyAd.
            // Setting both flags hides the unit on every device.
            if ("true".equals(unitSettings.get("IGNORE_ON_TABLET"))) {
                final boolean tabletDevice = adContext.isTablet();
                if (tabletDevice) {
                    return new EmptyAd() {};
                }
            }

            // An invalid settings map stops the request here, before any ID is read or any SDK
            // call is made.
            if (!AdConfigValidator.isValid(unitSettings)) {
                return new EmptyAd() {};
            }

            String appId = unitSettings.get("MINTEGRAL_APPID");
            String adUnitId = unitSettings.get("MINTEGRAL_AD_UNIT_ID");
            String appKey = unitSettings.get("MINTEGRAL_APPKEY");
            // Unlike the device filters, REWARDED is compared ignoring case, so True or TRUE also
            // marks the ad rewarded. A missing key means not rewarded.
            boolean rewarded = "true".equalsIgnoreCase(unitSettings.get("REWARDED"));
            // Each of the three IDs must be present as a key. An empty string passes these checks;
            // only a missing key stops the load.
            if (appId == null) {
                log.debug("no APPID " + appId);
                return new EmptyAd() {};
            }
            if (adUnitId == null) {
                log.debug("no AD_UNIT_ID " + adUnitId);
                return new EmptyAd() {};
            }
            if (appKey == null) {
                log.debug("no APP_KEY " + appKey);
                return new EmptyAd() {};
            }

            log.debug("rewarded " + rewarded);

            String bannerModeValue = unitSettings.get("BANNER_MODE");
            if (bannerModeValue != null) {
                boolean bannerMode = Boolean.parseBoolean(bannerModeValue);
            }

            String bannerModeTwo = unitSettings.get("BANNER_MODE_TWO");
            if (bannerModeTwo != null) {
                boolean bannerMode1 = Boolean.parseBoolean(bannerModeTwo);
            }

            // NATIVE_MODE only affects the interstitial and video specs, where true (any case)
            // routes them to loadNativeAd. Any other value, or no key at all, leaves them on the
            // MintegralAd path.
            boolean useNative = false;
            String nativeMode = unitSettings.get("NATIVE_MODE");
            if (nativeMode != null) {
                useNative = Boolean.parseBoolean(nativeMode);
            }

            Activity activity;
            // The activity is copied under lock so the whole request works with one activity, even
            // if updateActivity swaps it meanwhile.
            synchronized (lock) {
                activity = currentActivity;
            }

            if (activity == null) {
                log.debug("activity null 1");
                return new EmptyAd() {};
            }

            // initMintegral only posts work to the UI thread and returns. setUserPrivacy then runs
            // on this thread at once, so it can reach the SDK before that posted init has run.
            initMintegral(activity, map, appKey, appId);
            setUserPrivacy(activity, gdprApplies, gdprConsent);
            log.debug("APP_KEY APPID " + appKey + " " + appId);
            // Every case returns, so nothing falls through between groups. STATIC_INTERSTITIAL,
            // VIDEO and VIDEO_TABLET share one branch, and any spec not listed gets an EmptyAd.
            switch(spec) {
                case STATIC_INTERSTITIAL:
                case VIDEO:
                case VIDEO_TABLET:
                    if (useNative) {
                        return loadNativeAd(unitSettings);
                    } else {
                        // video is true for VIDEO and VIDEO_TABLET and false for
                        // STATIC_INTERSTITIAL.
                        boolean video = spec == AdSpec.VIDEO || spec == AdSpec.VIDEO_TABLET;
                        final MintegralAd ad = new MintegralAd(context, appKey, appId, adUnitId, video, rewarded);
                        // The ad is registered before loading so updateActivity can reach it while
                        // it loads. The weak reference lets it be collected once nothing else
                        // holds it.
                        synchronized (activeAds) {
                            activeAds.add(new WeakReference<MintegralAd>(ad));
                        }
                        // The ad is initialized and loading is started before it gets the activity
                        // snapshot taken above.
                        ad.init();
                        ad.load();
                        ad.setActivity(activity);

                        // This busy-waits on the calling thread with 10 ms sleeps. For example, an
                        // ad that becomes ready after about 250 ms returns after about 25 checks.
                        // An ad that reports failure at any time leaves the loop and yields an
                        // EmptyAd.
                        AdTimer timer = new AdTimer();
                        timer.start();
                        // poll until the ad is ready or has failed, for 30 s at most
                        while (!ad.hasFailed() && timer.getElapsedMillis() <= 30000) {
                            // Readiness is checked before each sleep, so an ad that is already
                            // ready returns without sleeping at all.
                            if (ad.isReady()) {
                                final FrameLayout layout = new FrameLayout(context);
                                // Wraps the ready ad. The interstitial gets its own copy of the
                                // unit settings and an empty FrameLayout as its view container,
                                // and both lifecycle hooks are empty.
                                return new MintegralInterstitial(System.currentTimeMillis(), new Callback<Void, AdFormat>() {
                                    @Override
                                    public Void call(final AdFormat format) {
                                        // The start callback only logs the format; showing happens
                                        // through the show callback below.
                                        getLog().debug("starting " + format);
                                        return null;
                                    }
                                }, new AdViewContainer(adContext, layout), new HashMap<>(unitSettings), new LifecycleCallback() {
                                    @Override
                                    public void onEnded() {

                                    }

                                    @Override
                                    public void onExpanded() {

                                    }
                                }, new Callback<Void, Activity>() {
                                    // The show callback checks isReady again at show time, so an
                                    // ad that is no longer ready is not shown. It uses the
                                    // activity passed in at show time, not the load-time snapshot.
                                    @Override
                                    public Void call(Activity showActivity) {
                                        getLog().debug("Showing ad " + ad);
                                        if (ad != null && ad.isReady()) {
                                            getLog().debug("Showing ad2 " + ad);
                                            ad.show(showActivity);
                                        }
                                        return null;
                                    }
                                }, ad);
                            }
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                // An interrupt ends the wait at once with an EmptyAd, even if the
                                // ad would have become ready later.
                                return new EmptyAd() {};
                            }
                        }
                        // Reached when the ad reports failure or when more than 30000 ms pass
                        // without it becoming ready.
                        return new EmptyAd() {};
                    }
                // Medium rectangle and banner specs always use the native loaders, whatever
                // NATIVE_MODE says.
                case STATIC_MED_RECT:
                    return loadMedRectAd(unitSettings);
                case STATIC_BANNER:
                    return loadBannerAd(unitSettings);
                default:
                    return new EmptyAd() {};
            }
        } catch (final Throwable e) {
            log.error("ERROR:", e);
        }
        return new EmptyAd() {};
    }

    /**
     * Starts SDK setup on the activity's UI thread and returns at once. The posted run checks
     * sdkInitialized first, so only the first successful run initializes the SDK and reports user
     * data. Runs queued behind it find the flag set and return. Location and age parse failures
     * are logged and skipped, and the user is still reported.
     */
    public final void initMintegral(final Activity activity, final Map<String, String> params, String appKey, String appId) {
        log.debug("mintegral init");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //INIT
                    if (isSdkInitialized()) {
                        return;
                    }
                    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                    Map<String, String> configurationMap = sdk.getMTGConfigurationMap(appId, appKey);
                    // The SDK is initialized with the current activity at run time, which may
                    // differ from the activity whose UI thread runs this code.
                    sdk.init(configurationMap, getCurrentActivity());
                    MIntegralUser mintegralUser = new MIntegralUser();
                    // Location is used only when GPS_FOUND is exactly true. Latitude is set before
                    // longitude is parsed, so a bad GPS_LONG leaves the latitude set and the
                    // longitude unset. A missing GPS_LAT makes parseDouble throw, and that is
                    // logged here too.
                    boolean gpsFound = "true".equals(params.get("GPS_FOUND"));
                    if (gpsFound) {
                        try {
                            mintegralUser.setLat(Double.parseDouble(params.get("GPS_LAT")));
                            mintegralUser.setLng(Double.parseDouble(params.get("GPS_LONG")));
                        } catch (Exception e) {
                            getLog().warn("ERROR", e);
                        }
                    }

                    // Gender codes: m or M maps to 1, and f or F maps to 2. Any other value leaves
                    // gender unset.
                    if (params.containsKey("USER_DATA_GENDER")) {
                        if (params.get("USER_DATA_GENDER").equalsIgnoreCase("m")) {
                            mintegralUser.setGender(1);
                        } else if (params.get("USER_DATA_GENDER").equalsIgnoreCase("f")) {
                            mintegralUser.setGender(2);
                        }
                    }

                    // Age must parse as a base-10 int. For example, 34 sets age 34, while 34.5 or
                    // an empty string is logged and skipped.
                    if (params.containsKey("USER_DATA_AGE")) {
                        try {
                            mintegralUser.setAge(Integer.parseInt(params.get("USER_DATA_AGE")));
                        } catch (Exception e) {
                            getLog().error("ERROR", e);
                        }
                    }
                    // The flag is set only after reporting, so an exception anywhere above leaves
                    // it false and the next initMintegral call repeats all of this setup.
                    sdk.reportUser(mintegralUser);
                    setSdkInitialized(true);
                } catch (Exception e) {
                    getLog().error("ERRRO", e);
                }
            }
        });
    }

    /**
     * Sets the SDK's all-info authority to 1 when GDPR does not apply. When GDPR applies, the
     * value is 1 with consent and 0 without; for example, gdprApplies=true and gdprConsent=false
     * give 0. A null activity skips the call.
     */
    public final void setUserPrivacy(Activity activity, boolean gdprApplies, boolean gdprConsent) {
        if (activity == null) {
            return;
        }
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        if (gdprApplies) {
            int consentInt = gdprConsent ? 1 : 0;
            sdk.setUserPrivateInfoType(activity, "authority_all_info", consentInt);
        } else {
            sdk.setUserPrivateInfoType(activity, "authority_all_info", 1);
        }
    }

    /**
     * Fills the banner layout from the first campaign only and registers the root view with the
     * handler for that campaign. A null or empty list leaves the views untouched and registers
     * nothing. The five view IDs must exist in the layout, or findViewById returns null and the
     * first use of that view throws.
     */
    public final void bindNativeView(List<Campaign> campaigns, ViewGroup container, MtgNativeHandler handler) {
        RelativeLayout bannerRootView = (RelativeLayout) container.findViewById(R.id.mintegral_banner_rl_root);
        ImageView iconImageView = (ImageView) container.findViewById(R.id.mintegral_banner_iv_icon);
        TextView appNameTextView = (TextView) container.findViewById(R.id.mintegral_banner_tv_title);
        TextView appDescriptionTextView = (TextView) container.findViewById(R.id.mintegral_banner_tv_app_desc);
        TextView callToActionTextView = (TextView) container.findViewById(R.id.mintegral_banner_tv_cta);
        if (campaigns != null && campaigns.size() > 0) {
            Campaign campaign = campaigns.get(0);
            // The icon is loaded only for a non-empty URL. Otherwise the icon view keeps whatever
            // the layout gives it.
            if (!TextUtils.isEmpty(campaign.getIconUrl())) {
                ImageLoader.loadImage(iconImageView, campaign.getIconUrl(), null);
            }
            // String concatenation turns a null name or description into the text null instead of
            // throwing.
            appNameTextView.setText(campaign.getAppName() + "");
            appDescriptionTextView.setText(campaign.getAppDesc() + "");
            callToActionTextView.setText(campaign.getAdCall());
            handler.registerView(bannerRootView, campaign);
        }
    }

    /**
     * Builds a native banner. Loading runs on the environment's handler, and the calling thread blocks until
     * the listener pushes a controller or an EmptyAd, for 30 s at most. The view is filled only
     * when the ad starts.
     */
    public final Ad loadBannerAd(final Map<String, String> map) {
        final String appId = map.get("MINTEGRAL_APPID");
        final String appKey = map.get("MINTEGRAL_APPKEY");
        final String adUnitId = map.get("MINTEGRAL_AD_UNIT_ID");
        // push is synchronized on the holder itself and notifies in finally. The waiting thread
        // below therefore wakes as soon as a listener stores a value, even if the store throws.
        final ValueHolder<Ad> adHolder = new ValueHolder<Ad>() {
            @Override
            public synchronized void push(final Ad value) {
                try {
                    super.push(value);
                } finally {
                    notifyAll();
                }
            }
        };

        // task is only read on timeout and cancelled if it holds a request. abandoned records that
        // the caller gave up waiting.
        final ValueHolder<AdRequestTask> task = new ValueHolder<AdRequestTask>();
        final ValueHolder<Boolean> abandoned = new ValueHolder<Boolean>();
        abandoned.push(false);
        // The activity is needed for its layout inflater. A null activity returns an EmptyAd
        // before anything is posted.
        final Activity activity = currentActivity;
        if (activity == null) {
            log.info("activity null returning no ad");
            return new EmptyAd() {};
        }
        // The work is posted to the environment's handler while this thread blocks below. If this
        // method were called on that handler's own thread, the posted work could not run until the
        // 30 s wait had expired.
        adContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflate = activity.getLayoutInflater();
                // The layout is inflated detached from any parent; it becomes the view of the
                // controller's AdViewContainer.
                final ViewGroup viewGroup = (ViewGroup) inflate.inflate(R.layout.mintegral_banner, null, false);
                Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adUnitId);
                // The SDK handler takes the current activity at run time, while inflation above
                // uses the activity captured before posting.
                final MtgNativeHandler handler = new MtgNativeHandler(properties, getCurrentActivity());
                handler.addTemplate(new NativeListener.Template(3, 1));
                // The tracker gets a copy of the unit settings, so it never shares the caller's
                // map object.
                HashMap<String, String> eventMap = new HashMap<>(map);
                final EventTracker tracker = new EventTracker(eventMap);

                handler.setAdListener(new NativeListener.NativeAdListener() {
                    @Override
                    public void onAdLoadError(String message) {
                        getLog().warn("onAdLoadError:" + message);
                        // A load error delivers an EmptyAd, which ends the caller's wait at once
                        // instead of after 30 s.
                        adHolder.push(new EmptyAd() {});
                    }

                    @Override
                    public void onAdLoaded(final List<Campaign> campaigns, int template) {
                        // Binding is lazy: the campaigns fill the inflated layout only when the
                        // controller starts, not when the load completes.
                        Callback<Void, AdFormat> onStart = new Callback<Void, AdFormat>() {
                            @Override
                            public Void call(AdFormat format) {
                                getLog().debug("onStart");
                                renderNativeView(MintegralAdapter.this, campaigns, viewGroup, handler);
                                return null;
                            }
                        };
                        // The controller holds the start callback, the inflated layout in an
                        // AdViewContainer and the click tracker. Its two lifecycle hooks are
                        // empty.
                        MintegralBannerAd controller = new MintegralBannerAd(System.currentTimeMillis(),
                                onStart,
                                new AdViewContainer(getAdContext(MintegralAdapter.this), viewGroup),
                                tracker, new LifecycleCallback() {
                            @Override
                            public void onEnded() {

                            }

                            @Override
                            public void onExpanded() {

                            }
                        });
                        // This push wakes the waiting caller. If the caller has already timed out,
                        // the controller is stored but returned to no one.
                        adHolder.push(controller);
                    }

                    @Override
                    public void onAdFramesLoaded(List<Frame> frames) {

                    }

                    @Override
                    public void onLoggingImpression(int adSourceType) {

                    }

                    @Override
                    public void onAdClick(Campaign campaign) {
                        // Clicks are recorded on the shared tracker as the AD_CLICKED state.
                        tracker.setState("AD_CLICKED", "true");
                        getLog().warn("onAdClick");
                    }
                });
                // The listener is set before load is called, so results from this request have a
                // listener to reach.
                handler.load();
                getLog().debug("doing request");
            }
        });

        // The timer starts after the post, so the 30 s budget is counted from that point on this
        // thread.
        AdTimer timer = new AdTimer();
        timer.start();

        // wait for the listener to deliver an ad; give up when interrupted or after 30 s
        synchronized (adHolder) {
            while (true) {
                // The value is checked before each wait, so a result pushed before this block is
                // entered is returned without waiting.
                if (adHolder.getValue() != null) {
                    break;
                }
                boolean cancelled = false;
                try {
                    // The 20 ms timeout only re-checks the value. The loop ends when a value
                    // arrives, this thread is interrupted or 30 s have passed.
                    adHolder.wait(20);
                } catch (InterruptedException e) {
                    cancelled = true;
                }
                // An interrupt or the 30 s are the only ways out without an ad. They return an
                // EmptyAd, and any ad the listener pushes later is not returned.
                if (cancelled || timer.getElapsedMillis() > 30000) {
                    abandoned.push(true);
                    AdRequestTask requestTask = task.getValue();
                    if (requestTask != null) {
                        requestTask.cancel();
                    }
                    log.warn("Interrupted during refresh");
                    return new EmptyAd() {};
                }
            }
        }
        // The value is non-null here, since the loop exits normally only once a value arrives:
        // either a controller, or an EmptyAd from a load error.
        final Ad ad = adHolder.getValue();
        log.debug("returning ad unit " + ad);
        return adHolder.getValue();
    }

    /**
     * Requests one native campaign and wraps it in a MintegralNativeAd. The calling thread blocks
     * exactly as in loadBannerAd.
     */
    public final Ad loadNativeAd(final Map<String, String> unitSettings) {
        // Same notifying holder as in loadBannerAd, so a push from the listener wakes the wait
        // loop below.
        final ValueHolder<Ad> adHolder = new ValueHolder<Ad>() {
            @Override
            public synchronized void push(Ad value) {
                try {
                    super.push(value);
                } finally {
                    notifyAll();
                }
            }
        };

        String appId = unitSettings.get("MINTEGRAL_APPID");
        final String appKey = unitSettings.get("MINTEGRAL_APPKEY");
        final String adUnitId = unitSettings.get("MINTEGRAL_AD_UNIT_ID");
        final ValueHolder<AdRequestTask> task = new ValueHolder<AdRequestTask>();
        final ValueHolder<Boolean> abandoned = new ValueHolder<Boolean>();
        abandoned.push(false);
        // The activity snapshot is taken under lock and given to the SDK handler, so later
        // activity changes do not reach this load. As with loadBannerAd, the calling thread must
        // not be the environment handler's thread.
        Activity activity;
        synchronized (lock) {
            activity = currentActivity;
        }
        if (activity == null) {
            log.info("activity null returning no ad");
            return new EmptyAd() {};
        }

        // The work hops to the UI thread and from there is posted to the environment's handler. The SDK
        // handler is created and loaded on the environment's handler, using that activity snapshot.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK's per-unit native properties are adjusted before the handler is
                        // built from them.
                        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adUnitId);
                        // ad_num 1 asks for a single campaign, matching the use of only
                        // campaigns.get(0) below.
                        properties.put("ad_num", 1);
                        final MtgNativeHandler handler = new MtgNativeHandler(properties, activity);
                        // set listener
                        handler.setAdListener(new NativeListener.NativeAdListener() {
                            @Override
                            public void onAdLoadError(String message) {
                            // A load error pushes an EmptyAd and ends the caller's wait at once.
                            getLog().warn("onAdLoadError" + message);
                            adHolder.push(new EmptyAd() {});
                            }

                            @Override
                            public void onAdLoaded(List<Campaign> campaigns, int template) {
                                getLog().debug("onAdLoaded");
                                // A null or empty list, or a first campaign of type 6 or 7, is no
                                // fill.
                                if (campaigns != null && campaigns.size() > 0) {
                                    Campaign campaign = campaigns.get(0);
                                    // Every returned campaign name is logged, although only the
                                    // first campaign is used.
                                    for (Campaign item : campaigns) {
                                        getLog().info("appname " + item.getAppName());
                                    }
                                    if (campaign.getType() == 6 || campaign.getType() == 7) {
                                        adHolder.push(new EmptyAd() {});
                                        return;
                                    } else {
                                        onCampaignLoaded(campaign);
                                    }
                                } else {
                                    adHolder.push(new EmptyAd() {});
                                }
                            }

                            @Override
                            public void onAdClick(Campaign campaign) {
                                getLog().debug("mintegral onAdClick");
                            }

                            @Override
                            public void onAdFramesLoaded(List<Frame> frames) {

                            }

                            @Override
                            public void onLoggingImpression(int adsourceType) {
                                getLog().debug("onLoggingImpression adsourceType:" + adsourceType);
                            }

                            // Copies the campaign's title, description, call text and URLs into a
                            // NativeAdData, together with the handler and the campaign, so the
                            // views can be registered later. A missing or empty image URL becomes
                            // the empty string; the icon URL is passed as is.
                            private void onCampaignLoaded(Campaign campaign) {
                                String adTitle = campaign.getAppName();
                                String adBody = campaign.getAppDesc();
                                String imageUrl = "";
                                if (!TextUtils.isEmpty(campaign.getImageUrl())) {
                                    imageUrl = campaign.getImageUrl();
                                }
                                onNativeAdReady(new NativeAdData(imageUrl,
                                        adTitle,
                                        adBody,
                                        campaign.getAdCall(),
                                       campaign.getIconUrl(), handler, campaign));
                            }

                            // Wraps the data in a MintegralNativeAd whose view is an empty
                            // RelativeLayout that fills its parent. The start callback does
                            // nothing, so no views are bound here when the ad starts.
                            private void onNativeAdReady(final NativeAdData ad) {
                                getLog().debug("Succeeded to load inmobi native");

                                final RelativeLayout mainView = new RelativeLayout(getContext(MintegralAdapter.this));
                                mainView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                Callback<Void, AdFormat> onStart = new Callback<Void, AdFormat>() {
                                    @Override
                                    public Void call(final AdFormat format) {
                                        return null;
                                    }
                                };
                                MintegralNativeAd controller = new MintegralNativeAd(System.currentTimeMillis(),
                                        onStart,
                                        new AdViewContainer(getAdContext(MintegralAdapter.this), mainView),
                                        unitSettings, new LifecycleCallback() {
                                    @Override
                                    public void onEnded() {

                                    }

                                    @Override
                                    public void onExpanded() {

                                    }
                                }, ad);
                                adHolder.push(controller);
                            }
                        });
                        // Every tracking callback here only logs, or does nothing, apart from
                        // onInterceptDefaultLoadingDialog, which returns false.
                        handler.setTrackingListener(new NativeListener.NativeTrackingListener() {
                            @Override
                            public void onDismissLoading(Campaign campaign) {

                            }

                            @Override
                            public void onShowLoading(Campaign campaign) {

                            }

                            @Override
                            public void onDownloadStart(Campaign campaign) {
                                getLog().warn("start---");
                            }

                            @Override
                            public void onDownloadFinish(Campaign campaign) {
                                getLog().warn("finish---");
                            }

                            @Override
                            public void onDownloadProgress(int progress) {
                                getLog().warn("progress----" + progress);
                            }

                            @Override
                            public boolean onInterceptDefaultLoadingDialog() {
                                return false;
                            }

                            @Override
                            public void onStartRedirection(Campaign campaign, String url) {
                                getLog().warn("onStartRedirection---");
                            }

                            @Override
                            public void onFinishRedirection(Campaign campaign, String url) {
                                getLog().warn("onFinishRedirection---" + url);
                            }

                            @Override
                            public void onRedirectionFailed(Campaign campaign, String url) {
                                getLog().warn("onRedirectionFailed---");
                            }
                        });
                        // load is called only after both listeners are set.
                        handler.load();
                    }
                });
            }
        });

        AdTimer timer = new AdTimer();
        timer.start();

        // wait for the listener to deliver an ad; give up when interrupted or after 30 s
        synchronized (adHolder) {
            while (true) {
                // The value is checked before each 20 ms wait, so an early push returns
                // immediately.
                if (adHolder.getValue() != null) {
                    break;
                }
                boolean cancelled = false;
                try {
                    adHolder.wait(20);
                } catch (InterruptedException e) {
                    cancelled = true;
                }
                // Same exit rule as in loadBannerAd: an interrupt, or more than 30000 ms since the
                // timer started, returns an EmptyAd.
                if (cancelled || timer.getElapsedMillis() > 30000) {
                    abandoned.push(true);
                    AdRequestTask requestTask = task.getValue();
                    if (requestTask != null) {
                        requestTask.cancel();
                    }
                    log.warn("Interrupted during refresh");
                    return new EmptyAd() {};
                }
            }
        }
        // The value is non-null here: a MintegralNativeAd, or an EmptyAd from an error, an empty
        // list or a first campaign of type 6 or 7.
        final Ad ad = adHolder.getValue();
        log.debug("returning ad unit " + ad);
        return adHolder.getValue();
    }

    /**
     * Follows the same request and wait flow as loadNativeAd, but the controller's view is the
     * inflated medium-rectangle layout, filled in its start callback. A load error, a null or
     * empty list, or a first campaign of type 6 or 7 gives an EmptyAd.
     */
    public final Ad loadMedRectAd(final Map<String, String> unitSettings) {
        final ValueHolder<Ad> adHolder = new ValueHolder<Ad>() {
            @Override
            public synchronized void push(Ad value) {
                try {
                    super.push(value);
                } finally {
                    notifyAll();
                }
            }
        };
        final String appId = unitSettings.get("MINTEGRAL_APPID");
		final String appKey = unitSettings.get("MINTEGRAL_APPKEY");
		final String adUnitId = unitSettings.get("MINTEGRAL_AD_UNIT_ID");
		final ValueHolder<AdRequestTask> task = new ValueHolder<AdRequestTask>();
        final ValueHolder<Boolean> abandoned = new ValueHolder<Boolean>();
        abandoned.push(false);
        Activity activity;
        synchronized (lock) {
            activity = currentActivity;
        }
        if (activity == null) {
            log.info("activity null returning no ad");
            return new EmptyAd() {};
        }

        // The work hops to the UI thread and then to the environment's handler, like loadNativeAd.
        // The SDK handler is built with the activity snapshot taken above.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adUnitId);
                        // A single campaign is requested, since only the first one is used.
                        properties.put("ad_num", 1);
                        final MtgNativeHandler handler = new MtgNativeHandler(properties, activity);
                        // set listener
                        handler.setAdListener(new NativeListener.NativeAdListener() {
                            @Override
                            public void onAdLoadError(String message) {
                                getLog().warn("onAdLoadError" + message);
                                adHolder.push(new EmptyAd() {});
                            }

                            @Override
                            public void onAdLoaded(List<Campaign> campaigns, int template) {
                                getLog().debug("onAdLoaded");
                                if (campaigns != null && campaigns.size() > 0) {
                                    Campaign campaign = campaigns.get(0);
                                    for (Campaign item : campaigns) {
                                        getLog().info("appname " + item.getAppName());
                                    }

                                    // Only a first campaign of a type other than 6 or 7 is used.
                                    // Every other case falls through to the EmptyAd below.
                                    if (campaign.getType() != 6 && campaign.getType() != 7) {
                                        onCampaignLoaded(campaign);
                                        return;
                                    }
                                }
                                adHolder.push(new EmptyAd() {});
                            }

                            @Override
                            public void onAdFramesLoaded(List<Frame> frames) {

                            }

                            @Override
                            public void onLoggingImpression(int adsourceType) {
                                getLog().debug("onLoggingImpression adsourceType:" + adsourceType);
                            }

                            @Override
                            public void onAdClick(Campaign campaign) {
                                getLog().warn("onAdClick");
                            }

                            private void onCampaignLoaded(Campaign campaign) {
                                String adTitle = campaign.getAppName();
                                String adBody = campaign.getAppDesc();
                                String imageUrl = "";
                                if (!TextUtils.isEmpty(campaign.getImageUrl())) {
                                    imageUrl = campaign.getImageUrl();
                                }
                                onNativeAdReady(new NativeAdData(imageUrl,
                                        adTitle,
                                        adBody,
                                        campaign.getAdCall(),
                                        campaign.getIconUrl(), handler, campaign));
                            }

                            private void onNativeAdReady(final NativeAdData ad) {
                                // The layout is inflated when the campaign arrives, on the
                                // handler's thread, using the snapshot activity's inflater. Its
                                // views are filled only when the controller starts.
                                final ViewGroup container = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.flurry_med_recrt, null, false);
                                Callback<Void, AdFormat> onStart = new Callback<Void, AdFormat>() {
                                    @Override
                                    public Void call(final AdFormat format) {
                                        // At start, builds a full-width main image and loads the
                                        // main image and the icon through ImageLoader. It then
                                        // registers both the main image and the call-to-action
                                        // view with the SDK handler for the campaign.
                                        ImageView mainImageView = new ImageView(getContext(MintegralAdapter.this));
                                        mainImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        mainImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        ImageLoader.ImageCacheCallback callback = new ImageLoader.ImageCacheCallback() {
                                            @Override
                                            public void onImagesCached() {

                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        };
                                        // Both cache callbacks are empty, so the outcome of image
                                        // loading is not acted on.
                                        ImageLoader.loadImage(mainImageView, ad.getImageUrl(), callback);
                                        ad.getNativeHandler().registerView(mainImageView, ad.getCampaign());

                                        // These IDs must exist in the inflated layout. A missing
                                        // one gives a null view, and its first use throws inside
                                        // this start callback.
                                        ImageView iconImage = container.findViewById(R.id.icon_image);
                                        TextView titleView = container.findViewById(R.id.title_view);
                                        TextView privacyView = container.findViewById(R.id.privacy_call_to_action_view);
                                        ImageView privacyImageView = container.findViewById(R.id.privacy_icon_image);
                                        TextView callToAction = container.findViewById(R.id.call_to_action_view);
                                        TextView textView = container.findViewById(R.id.text_view);
                                        RelativeLayout mainContent = container.findViewById(R.id.main_content);
                                        ad.getNativeHandler().registerView(callToAction, ad.getCampaign());
                                        ImageLoader.loadImage(iconImage, ad.getIconUrl(), callback);
                                        titleView.setText(ad.getTitle());
                                        textView.setText(ad.getDescription());
                                        mainContent.addView(mainImageView);
                                        // The call-to-action text comes from a string resource,
                                        // not from the campaign's call text stored in
                                        // NativeAdData.
                                        callToAction.setText(getContext(MintegralAdapter.this).getString(R.string.welrenex_native_default_cta_text));
                                        // Both privacy views open the same fixed page in a
                                        // browser. FLAG_ACTIVITY_NEW_TASK is required because
                                        // startActivity is called on the adapter's Context, which
                                        // need not be an Activity.
                                        privacyView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                browserIntent.setData(Uri.parse("https://www.mintegral.com/en/privacy"));
                                                getContext(MintegralAdapter.this).startActivity(browserIntent);
                                            }
                                        });
                                        privacyImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                browserIntent.setData(Uri.parse("https://www.mintegral.com/en/privacy"));
                                                getContext(MintegralAdapter.this).startActivity(browserIntent);
                                            }
                                        });
                                        return null;
                                    }
                                };
                                getLog().debug("Succeeded to load inmobi native");
                                // The controller holds the start callback, the inflated container
                                // and the unit settings. Its two lifecycle hooks are empty.
                                MintegralNativeAd controller = new MintegralNativeAd(System.currentTimeMillis(),
                                        onStart,
                                        new AdViewContainer(getAdContext(MintegralAdapter.this), container),
                                        unitSettings, new LifecycleCallback() {
                                    @Override
                                    public void onEnded() {

                                    }

                                    @Override
                                    public void onExpanded() {

                                    }
                                }, ad);
                                // This push wakes the caller waiting below, or is stored unused if
                                // the caller has already timed out.
                                adHolder.push(controller);
                            }
                        });
                        handler.setTrackingListener(new NativeListener.NativeTrackingListener() {
                            @Override
                            public void onDismissLoading(Campaign campaign) {

                            }

                            @Override
                            public void onShowLoading(Campaign campaign) {

                            }

                            @Override
                            public void onDownloadStart(Campaign campaign) {
                                getLog().warn("start---");
                            }

                            @Override
                            public void onDownloadFinish(Campaign campaign) {
                                getLog().warn("finish---");
                            }

                            @Override
                            public void onDownloadProgress(int progress) {
                                getLog().warn("progress----" + progress);
                            }

                            @Override
                            public boolean onInterceptDefaultLoadingDialog() {
                                return false;
                            }

                            @Override
                            public void onStartRedirection(Campaign campaign, String url) {
                                getLog().warn("onStartRedirection---");
                            }

                            @Override
                            public void onFinishRedirection(Campaign campaign, String url) {
                                getLog().warn("onFinishRedirection---" + url);
                            }

                            @Override
                            public void onRedirectionFailed(Campaign campaign, String url) {
                                getLog().warn("onRedirectionFailed---");
                            }
                        });
                        handler.load();
                    }
                });
            }
        });

        // From here on, the flow is the same as the wait loop in loadBannerAd: a 20 ms wait, a
        // check before each wait, and a limit of 30000 ms.
        AdTimer timer = new AdTimer();
        timer.start();

        // wait for the listener to deliver an ad; give up when interrupted or after 30 s
        synchronized (adHolder) {
            while (true) {
                if (adHolder.getValue() != null) {
                    break;
                }
                boolean cancelled = false;
                try {
                    adHolder.wait(20);
                } catch (InterruptedException e) {
                    cancelled = true;
                }
                // An interrupt, or more than 30000 ms since the timer started, returns an EmptyAd,
                // and any later push is dropped.
                if (cancelled || timer.getElapsedMillis() > 30000) {
                    abandoned.push(true);
                    AdRequestTask requestTask = task.getValue();
                    if (requestTask != null) {
                        requestTask.cancel();
                    }
                    log.warn("Interrupted during refresh");
                    return new EmptyAd() {};
                }
            }
        }
        // The value is non-null here: a MintegralNativeAd, or an EmptyAd pushed for an error or an
        // unusable campaign.
        final Ad ad = adHolder.getValue();
        log.debug("returning ad unit " + ad);
        return adHolder.getValue();
    }

    // parses "key=value;key=value" into a map
    public static Map<String, String> parseParams(String params) {
        log.info("parsing params " + params);
        Map<String, String> parsedParams = new HashMap<String, String>();

        // The string is split on ; and each piece on its first = only, so values may contain =.
        // For example, "A=1;B=x=y;C" gives {A=1, B=x=y}, and C is skipped for lacking =. "k=" maps
        // k to the empty string, a repeated key keeps its last value, spaces are not trimmed, and
        // a null params string throws NullPointerException.
        for (String str : params.split(";")) {
            if (str.contains("=")) {
                String[] keyVal = str.split("=", 2);
                String key = keyVal[0];
                String value = keyVal[1];
                parsedParams.put(key, value);

                log.debug("key = " + key);
                log.debug("value = " + value);
            }
        }
        return parsedParams;
    }
}
