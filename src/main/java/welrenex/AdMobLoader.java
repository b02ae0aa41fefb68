/*
 * Turns an ad source's packed parameter string into AdMob requests and wraps the outcome as an Ad.
 * createAdapter parses the params and filters by device type, validity, API level and app id. It
 * then picks a native loader, a banner loader or a polled interstitial session by ad spec. The
 * native and banner loaders build an AdRequest from user-data params, post the load to the main
 * looper and wait on a synchronized result holder that the SDK listeners fill. Static state ties
 * sessions to the current activity, and createAdapter sets testMode before either loader reads it.
 */
package welrenex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.welrenex.android.configuration.AdSpec;
import com.welrenex.android_lib.R;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads AdMob interstitial, native or banner ads from the configured ad source's params. The load
 * methods block the calling thread until a result arrives. They must be called off the main
 * thread: the load itself is posted to the main looper, and called from there it never runs, so
 * the wait loop never ends.
 */
public class AdMobLoader implements AdProvider {

    public static final Logger log = LoggerFactory.getLogger(AdMobLoader.class);

    /**
     * Returns logger.
     * @return Logger.
     */
    public static Logger getLog() {
        // Lets the listener and task classes in this package log through the same logger.
        return log;
    }

    /**
     * Sessions of interstitial ad requests. Cleared references are removed when the activity changes.
     */
    public static Set<WeakReference<AdMobSession>>  activeSessions = new HashSet<>();

    /**
     * Is SDK initialized or not.
     */
    public static boolean initialized;

    /**
     * Simple lock.
     */
    public static final Object lock = new Object();

    /**
     * Current activity.
     */
    public static Activity currentActivity;

    /**
     * Android context.
     */
    public final Context context;

    /**
     * The ad source this loader serves.
     */
    public final ModuleConfig config;

    /**
     * The SDK environment.
     */
    public final SdkEnvironment adContext;

    /**
     * Test mode.
     */
    public boolean testMode;

    /**
     * App install ad view.
     */
    public final NativeAppInstallAdView appInstallView;

    /**
     * Content ad view.
     */
    public final NativeContentAdView contentView;

    /**
     * Sets up current activity to be used with ads.
     * @param activity Current activity to be used to cache ads data.
     */
    public static synchronized void setActivity(final Activity activity) {
        // Three monitors are taken in a fixed order: the class (synchronized static), then lock,
        // then activeSessions. createAdapter takes only activeSessions when it registers a
        // session.
        synchronized (lock) {
            currentActivity = activity;

            synchronized (activeSessions) {
                // Cleared references are collected here and removed after the loop, because
                // removing from the HashSet inside the for-each loop would throw
                // ConcurrentModificationException.
                Set<WeakReference<AdMobSession>> valuesToRemove = new HashSet<>();
                for (WeakReference<AdMobSession> t: activeSessions) {

                    // get() returns null once nothing else holds the session strongly and it has
                    // been collected.
                    AdMobSession session = t.get();
                    if (session == null) {
                        valuesToRemove.add(t);
                        continue;
                    }

                    // A null activity cancels each live session; a non-null one is handed to each
                    // live session, so registered sessions follow every activity change.
                    if (activity == null || session == null) {
                        if (activity == null) {
                            log.debug("YuMe activity null");
                        }
                        if (session != null) {
                            session.cancel();
                        }
                    } else {
                        session.setActivity(activity);
                    }
                }
                activeSessions.removeAll(valuesToRemove);
            }

        }
    }

    /**
     * Used to parse parameters passed into context.
     * @param packed Packed string.
     * @return Object.
     */
    public static Map<String, String> parseParams(final String packed) {
        // Splits on ';' and then on the first '='. "A=1;B=2;x" gives {A=1, B=2}: segments without
        // '=' are dropped, and a later duplicate key overwrites an earlier one. "K=" gives K an
        // empty value and "K=a=b" gives it "a=b". A null string throws.
        AdMobLoader.log.error("parsing params " + packed);
        Map<String, String> params = new HashMap<>();

        // split drops trailing empty strings, so a trailing ';' adds nothing, and an empty segment
        // from ";;" has no '=' and is skipped.
        for (String param : packed.split(";")) {
            boolean parse = param.contains("=");
            if (parse) {
                String[] both = param.split("=", 2);
                String key = both[0];
                String value = both[1];
                params.put(key, value);
                log.debug("key = " + key);
                log.debug("value = " + value);
            }
        }
        return params;
    }

    /**
     * Construct loader for AdMob.
     * @param ctx Context.
     * @param adContext The SDK's environment.
     * @param config The ad source.
     */
    public AdMobLoader(final Context ctx, final SdkEnvironment adContext, final ModuleConfig config) {
        this.config = config;
        context = ctx;
        this.adContext = adContext;

        // Both native layouts are inflated once per loader with no parent, so neither is attached
        // anywhere yet. Every native ad from this loader reuses these two view instances through
        // getAppInstallAdView and getContentAdView.
        appInstallView = (NativeAppInstallAdView) ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ad_app_install, null);
        contentView = (NativeContentAdView) ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ad_content, null);


    }

    /**
     * Apply location to add request builder.
     * @param ctx Context.
     * @param builder Builder.
     * @param params Map of parameters.
     */
    public static void applyLocation(final Context ctx, final AdRequest.Builder builder, final Map<String, String> params) {
        try {
            LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            // Location is read only when fine or coarse permission is granted; with neither, the
            // builder gets no location. Only the GPS provider's last known fix is used.
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                android.location.Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                builder.setLocation(loc);
            }
        } catch (Throwable ex) {
            // Any Throwable is logged and swallowed here, so a location problem never stops the ad
            // request.
            log.error("ERROR from getLocation(): ", ex);
        }
    }

    /**
     * Apply family flag.
     * @param builder Builder.
     * @param params Params.
     */
    public static void applyFamilyFlag(final AdRequest.Builder builder, final Map<String, String> params) {
        // The flag is always set on the builder. A missing key or any value other than "true" in
        // any case gives false, so "TRUE" gives true and "yes" gives false.
        boolean familiesFlag = false;
        if (params.containsKey("USER_DATA_FOR_FAMILIES")) {
            String flag = params.get("USER_DATA_FOR_FAMILIES");
            familiesFlag = Boolean.parseBoolean(flag);
        }
        builder.setIsDesignedForFamilies(familiesFlag);
    }

    /**
     * Pass user gender to AdMob SDK.
     * @param builder Builder.
     * @param params Params.
     */
    public static void applyGender(final AdRequest.Builder builder, final Map<String, String> params) {
        // Only "m" or "f", in either case, set a gender; any other value, such as "male", leaves
        // the builder's gender unset.
        if (params.containsKey("USER_DATA_GENDER")) {
            if (params.get("USER_DATA_GENDER").equalsIgnoreCase("m")) {
                builder.setGender(AdRequest.GENDER_MALE);
            } else if (params.get("USER_DATA_GENDER").equalsIgnoreCase("f")) {
                builder.setGender(AdRequest.GENDER_FEMALE);
            }
        }
    }

    /**
     * Return MD5.
     * @param s Plain text.
     * @return md5 version of the plain text.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes that charset's
            // bytes.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // 0xFF & widens the signed byte to 0..255, so -1 becomes "ff" rather than
                // "ffffffff". A value below 16, such as 10, gives "a" and is padded to "0a", which
                // keeps the result at 32 hex characters for the 16-byte digest.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Apply birthday data to AdMob SDK.
     * @param builder Ad requst builder.
     * @param params Parameters.
     */
    public static void applyBirthday(final AdRequest.Builder builder, final Map<String, String> params) {
        // A birth date wins over an age when both keys are present.
        if (params.containsKey("USER_DATA_BIRTH_DATE")) {
            // The pattern is day/month/year. 'M' parses one or more digits, so a month of "3" or
            // "03" is the same. The format is lenient by default, so an out-of-range day rolls
            // into the next month. A string that fails to parse is logged and sets no birthday.
            SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy");

            try {
                builder.setBirthday(format.parse(params.get("USER_DATA_BIRTH_DATE")));
            } catch (ParseException ex) {
                getLog().error("ERROR", ex);
            }
        } else if (params.containsKey("USER_DATA_AGE")) {
            try {
                int age = Integer.parseInt(params.get("USER_DATA_AGE"));
                Calendar calendar = Calendar.getInstance();
                // Only the year is moved back, keeping the current month, day and time, so an age
                // of 30 gives the moment exactly 30 years before now. A non-numeric age throws
                // NumberFormatException, which is caught below.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - age);
                builder.setBirthday(calendar.getTime());
            } catch (Throwable ex) {
                getLog().error("ERROR", ex);
            }
        }
    }

    /**
     * Returns context of the loader.
     * @param loader Loader.
     * @return Context.
     */
    public static Context getContext(final AdMobLoader loader) {
        // These static accessors let the listener and task classes reach a loader's context,
        // environment, shared native views and populate methods.
        return loader.context;
    }

    /**
     * Returns content ad view of the loader.
     * @param loader Loader.
     * @return Content ad view.
     */
    public static NativeContentAdView getContentAdView(final AdMobLoader loader) {
        return loader.contentView;
    }

    /**
     * Populates content ad view.
     * @param loader Loader.
     * @param ad Content ad.
     * @param view View to populate.
     */
    public static void populateContentAd(final AdMobLoader loader, final NativeContentAd ad, final NativeContentAdView view) {
        // ContentAdAttachTask, which is posted to the main looper, calls this, so the view changes
        // happen on that thread.
        loader.populateContentViews(ad, view);
    }

    /**
     * Returns the loader's environment.
     * @param loader Loader.
     * @return The environment.
     */
    public static SdkEnvironment getAdContext(final AdMobLoader loader) {
        return loader.adContext;
    }

    /**
     * Returns app install ad view of the loader.
     * @param loader Loader.
     * @return App install ad view.
     */
    public static NativeAppInstallAdView getAppInstallAdView(final AdMobLoader loader) {
        return loader.appInstallView;
    }

    /**
     * Populates app install ad view.
     * @param loader Loader.
     * @param ad App install ad.
     * @param view View to populate.
     */
    public static void populateAppInstallAd(final AdMobLoader loader, final NativeAppInstallAd ad, final NativeAppInstallAdView view) {
        loader.populateAppInstallViews(ad, view);
    }

    @Override
    public Ad createAdapter(final com.welrenex.android.configuration.AdSpec spec, final Map<String, String> originalParamsParam) {
        // Any exception during set-up or loading is caught at the end, logged and turned into an
        // empty ad. A non-numeric AD_WIDTH, AD_HEIGHT or SKIP_VERSIONS_LESS_THAN ends up there
        // too.
        try {

            // Params come from the ad source's string, not from the map argument.
            Map<String, String> params = parseParams(config.getAd().getParams());

            final String trueValue = "true";

            // IGNORE_ON_PHONE and IGNORE_ON_TABLET need exactly lowercase "true", since equals is
            // used. A non-tablet with IGNORE_ON_PHONE=true, or a tablet with
            // IGNORE_ON_TABLET=true, gets an empty ad before validation runs.
            if (trueValue.equals(params.get("IGNORE_ON_PHONE")) && !adContext.isTablet()) {
                return new EmptyAd() {
                };
            }

            if (trueValue.equals(params.get("IGNORE_ON_TABLET")) && adContext.isTablet()) {
                return new EmptyAd() {
                };
            }

            boolean valid = AdConfigValidator.isValid(params);

            if (!valid) {
                return new EmptyAd() {
                };
            }
            final String apiKey = params.get("ADMOB_APP_ID");

            if (!initialized) {
                initialized = true;
            }

            // testMode is an instance field rather than a local because loadNativeAd and
            // loadBannerAd read it to add the test device, so it must be set here before those
            // calls. TEST_MODE matches "true" in any case.
            testMode = params.get("TEST_MODE") != null && params.get("TEST_MODE").equalsIgnoreCase(trueValue);

            String minSdkVersion = params.get("SKIP_VERSIONS_LESS_THAN");

            // Without SKIP_VERSIONS_LESS_THAN the minimum API level is 15. A device at API 14 then
            // gets an empty ad, and API 15 or above goes on.
            if (minSdkVersion == null) {
                minSdkVersion = "15";
            }

            final boolean bannerMode;
            String banner = params.get("BANNER_MODE");

            // BANNER_MODE and NATIVE_MODE default to false when absent. parseBoolean accepts
            // "true" in any case and treats anything else as false. NATIVE_MODE is checked first,
            // so it wins when both are true.
            if (banner != null) {
                bannerMode = Boolean.parseBoolean(banner);
            } else {
                bannerMode = false;
            }

            final boolean nativeMode;
            String nativeAdsMode = params.get("NATIVE_MODE");
            if (nativeAdsMode != null) {
                nativeMode = Boolean.parseBoolean(nativeAdsMode);
            } else {
                nativeMode = false;
            }

            final int vers = Build.VERSION.SDK_INT;
            final int compareVers = Integer.parseInt(minSdkVersion);
            if (vers < compareVers) {
                return new EmptyAd() {
                };
            }

            // The app id is checked only after the version check. It is the id handed to whichever
            // load path runs below.
            if (apiKey == null) {
                log.debug("no APP_ID " + apiKey);
                return new EmptyAd() {
                };
            }

            // Interstitial-type specs choose native, banner or session loading from the mode
            // flags. STATIC_BANNER and STATIC_MED_RECT always load banners, and any other spec
            // leaves the switch and reaches the empty ad at the end. Every path in the
            // interstitial block returns, so it never falls into STATIC_BANNER.
            switch (spec) {
            case VIDEO:
            case VIDEO_TABLET:
            case STATIC_INTERSTITIAL: {

                if (nativeMode) {
                    String width = params.get("AD_WIDTH");
                    String height = params.get("AD_HEIGHT");

                    String shouldIgnore = params.get("IGNORE_LAYOUT");
                    // IGNORE_LAYOUT becomes the listeners' deferAttach flag. When it is true,
                    // starting the ad posts no attach task, so the native view is not added to the
                    // ad's layout.
                    boolean ignoreLayout = shouldIgnore != null ? Boolean.parseBoolean(shouldIgnore) : false;
                    // Missing sizes default to 320 by 480; for example, AD_WIDTH=300 without
                    // AD_HEIGHT gives 300x480.
                    AdSize size = new AdSize(width == null ? 320 : Integer.parseInt(width), height == null ? 480 : Integer.parseInt(height));
                    return loadNativeAd(params, size, ignoreLayout);
                } else {
                    if (bannerMode) {
                        // Banner mode under an interstitial spec always loads a 320x480 banner and
                        // does not read AD_WIDTH or AD_HEIGHT.
                        return loadBannerAd(params, new AdSize(320, 480), apiKey);
                    }
                    final AdMobSession sessionRef = new AdMobSession(context, apiKey, testMode, params);

                    synchronized (activeSessions) {
                        // Registered before the activity is passed so setActivity can reach the
                        // session. The set holds it only weakly; sessionRef captured in the
                        // returned ad is what keeps it alive.
                        activeSessions.add(new WeakReference<>(sessionRef));
                    }

                    // A session created while no activity is set gets one only from a later
                    // setActivity call, through the registration above.
                    if (currentActivity != null) {
                        sessionRef.setActivity(currentActivity);
                    }
                    new AdTimer().start();

                    // Polls every 10 ms. Returns an AdMobAd as soon as the session is ready, or
                    // an empty ad once it finishes without becoming ready or the thread is
                    // interrupted.
                    while (!sessionRef.isFinished()) {
                        if (sessionRef.isReady()) {
                            // An empty FrameLayout serves as the container. Display goes through
                            // the show callback below, which passes an activity to the session's
                            // showAd.
                            FrameLayout layout = new FrameLayout(context);

                            Callback<Void, AdFormat> startCallback = new Callback<Void, AdFormat>() {
                                @Override
                                public Void call(final AdFormat format) {
                                    getLog().debug("starting " + format);
                                    return null;
                                }
                            };

                            // The params map is copied, so later changes to this map do not reach
                            // the returned ad.
                            return new AdMobAd(System.currentTimeMillis(), 
                                                  startCallback, 
                                                  new AdViewContainer(adContext, layout), 
                                                  new HashMap<>(params),
                                                  new LifecycleCallback() {

                                                      @Override
                                                      public void onExpanded() {
                                                          //not implemented

                                                      }

                                                      @Override
                                                      public void onEnded() {
                                                          //not implemented
                                                      }

                                                  },
                                                  new Callback<Void, Activity>() {

                                                      @Override
                                                      public Void call(final Activity param) {
                                                          // showAd is called only if the session is still
                                                          // ready when the show callback runs; otherwise the
                                                          // call does nothing.
                                                          if (sessionRef != null && sessionRef.isReady()) {
                                                              sessionRef.showAd(param);
                                                          }
                                                          return null;
                                                      }
                                                  },
                                                  sessionRef);

                        }

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            return new EmptyAd() {
                            };
                        }
                    }

                    return new EmptyAd() {
                    };
                }

            }
            case STATIC_BANNER:
                // Tablets get a leaderboard banner and other devices the standard banner size; the
                // medium rectangle is the same on both.
                if (adContext.isTablet()) {
                return loadBannerAd(params, AdSize.LEADERBOARD, apiKey);
            } else {
                return loadBannerAd(params, AdSize.BANNER, apiKey);
            }
            case STATIC_MED_RECT:
                return loadBannerAd(params, AdSize.MEDIUM_RECTANGLE, apiKey);
            default:
                break;
            }

        } catch (Throwable t) {
            log.info("failed to load admob ad " + t.getLocalizedMessage());
            log.error("ERROR: " + t.getMessage(), t);
        }
        return new EmptyAd() {
        };
    }

    /**
     * Load native ad.
     * @param params Parameters.
     * @param size Ad size.
     * @param ignoreLayout Do not apply layout to the ad controll or not.
     * @return Result.
     */
    public final Ad loadNativeAd(final Map<String, String> params, final AdSize size, final boolean ignoreLayout) {
        // push is synchronized on the holder and calls notifyAll in a finally block, so the thread
        // waiting below wakes even if super.push throws. The wait must use this same holder for
        // the notify to reach it.
        final ValueHolder<Ad> resultHolder = new ValueHolder<Ad>() {
            @Override
            public synchronized void push(final Ad object) {
                try {
                    super.push(object);
                } finally {
                    this.notifyAll();
                }
            }
        };
        // The unit id comes from params rather than from a method argument, and is given to the
        // AdLoader.
        String apiKey = params.get("ADMOB_APP_ID");

        final ValueHolder<Boolean> interrupted = new ValueHolder<>();
        interrupted.push(false);

        // One AdLoader accepts both app install and content ads. Whichever type arrives, its
        // listener wraps it and pushes the result, and a load failure pushes an empty ad, so the
        // wait below ends on success or failure.
        final AdLoader adLoader = new AdLoader.Builder(context, apiKey)
            .forAppInstallAd(new AppInstallAdListener(this, params, resultHolder, ignoreLayout)).forContentAd(new ContentAdListener(this, ignoreLayout, params, resultHolder))
            .withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(final int errorCode) {
                    getLog().debug("native ad failed to load " + errorCode);

                    resultHolder.push(new EmptyAd() {
                    });
                }

            }).withNativeAdOptions(new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT).build())
            .build();

        final AdRequest.Builder builder = new AdRequest.Builder();

        // Each helper sets a different builder field from the same params, so their order does not
        // change the request.
        applyBirthday(builder, params);
        applyGender(builder, params);
        applyFamilyFlag(builder, params);
        applyLocation(context, builder, params);

        // In test mode, the uppercase MD5 hex of the device's ANDROID_ID is registered as a test
        // device.
        if (testMode) {

            final String deviceId = md5(Settings.Secure.getString(context.getContentResolver(),
                                                                  Settings.Secure.ANDROID_ID)).toUpperCase();
            builder.addTestDevice(deviceId);
        }

        final AdRequest request = builder.build();

        MainThreadHandler threadHandler = new MainThreadHandler(Looper.getMainLooper());

        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                adLoader.loadAd(request);
            }
        });

        // The loop holds the holder's monitor, but wait releases it, so a listener's push on the
        // main thread can enter and notify. The 20 ms timeout makes the loop re-check the value
        // even if a notify is missed.
        synchronized (resultHolder) {
            while (resultHolder.getValue() == null) {
                boolean interruptedWait = false;
                try {
                    resultHolder.wait(20);
                } catch (InterruptedException ex) {
                    interruptedWait = true;
                }
                if (interruptedWait) {
                    interrupted.push(true);
                    log.info("Interrupted during refresh");
                    return new EmptyAd() {
                    };
                }
            }
        }
        log.debug("returning ad unit " + resultHolder.getValue());
        return resultHolder.getValue();
    }

    /**
     * App install add view.
     * @param ad App install ad view.
     * @param adView Ad view.
     */
    public final void populateAppInstallViews(final NativeAppInstallAd ad, final NativeAppInstallAdView adView) {
        final VideoController vc = ad.getVideoController();
        // Video end is only logged, and the default handling then runs.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                getLog().debug("Video status: Video playback has ended.");
                super.onVideoEnd();
            }
        });

        // Each asset view is registered by id before its content is set, and setNativeAd is called
        // at the end, once every asset view is in place.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

        // Both the media view and the main image view are looked up, and the one not used for this
        // ad is hidden with GONE so it takes no space.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // With video, the media view is shown and the image hidden, and the video is muted; the
        // device's volume stays as the user set it.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
            vc.mute(true);
            log.info("Video status: Ad contains a %.2f:1 video asset.", Float.valueOf(vc.getAspectRatio()));
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = ad.getImages();

            mainImageView.setImageDrawable(images.get(0).getDrawable());

            log.debug("Video status: Ad does not contain a video asset.");
        }

        // Missing price, store or rating use INVISIBLE rather than GONE, so the layout keeps their
        // space. A present value makes the view visible again, which matters because this view
        // instance is reused across ads.
        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }

    /**
     * Setup AdViews.
     * @param nativeContentAd Native ad.
     * @param adView View to attach.
     */
    public final void populateContentViews(final NativeContentAd nativeContentAd, final NativeContentAdView adView) {

        // Set ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());

        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is used, and only when the list has at least one.
        if (images.size() > 0) {
            NativeAd.Image imageContent = images.get(0);
            ((ImageView) adView.getImageView()).setImageDrawable(imageContent.getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        // A missing logo hides the logo view with INVISIBLE and keeps its space. A present logo
        // makes the view visible again, since the view is shared between ads.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Load banner ad.
     * @param params Parameters.
     * @param size Size of the banner.
     * @param apiKey Id.
     * @return Ad implementation.
     */
    public final Ad loadBannerAd(final Map<String, String> params, final AdSize size, final String apiKey) {
        // This uses the same holder pattern as loadNativeAd. BannerAdListener pushes a wrapped ad
        // on load or an empty ad on failure, and notifyAll wakes the wait below.
        final ValueHolder<Ad> resultHolder = new ValueHolder<Ad>() {
            @Override
            public synchronized void push(final Ad object) {
                try {
                    super.push(object);
                } finally {
                    this.notifyAll();
                }
            }
        };
        final ValueHolder<AdRequestTask> adRequestTaskHolder = new ValueHolder<>();
        final ValueHolder<Boolean> interrupted = new ValueHolder<>();
        interrupted.push(false);
        final AdView adView;
        // Each call creates a fresh AdView, unlike the shared native views. BannerRefreshCallback
        // destroys this view when the ad ends.
        adView = new AdView(context);

        // The tracker gets its own copy of params and is shared with the listener, which records
        // clicks into it and hands it to the resulting ad.
        EventTracker tracker = new EventTracker(new HashMap<>(params));

        // The listener is attached before the load is posted, so a fast load or failure callback
        // still finds it.
        adView.setAdListener(new BannerAdListener(this, tracker, resultHolder, adView));

        final AdRequest.Builder builder = new AdRequest.Builder();
        applyBirthday(builder, params);
        applyGender(builder, params);
        applyFamilyFlag(builder, params);
        applyLocation(context, builder, params);

        if (testMode) {

            final String deviceId = md5(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID)).toUpperCase();
            builder.addTestDevice(deviceId);
        }

        final AdRequest request = builder.build();

        // AdView needs both the unit id and the size before loadAd runs, so they are set before
        // the load is posted.
        adView.setAdUnitId(apiKey);
        adView.setAdSize(size);

        MainThreadHandler threadHandler = new MainThreadHandler(Looper.getMainLooper());

        threadHandler.post(new Runnable() {

            @Override
            public void run() {
                adView.loadAd(request);
            }
        });

        AdTimer adRequestTimer = new AdTimer();
        adRequestTimer.start();

        synchronized (resultHolder) {
            while (resultHolder.getValue() == null) {
                boolean interruptedWait = false;
                try {
                    resultHolder.wait(20);
                } catch (InterruptedException ex) {
                    interruptedWait = true;
                }
                // An interrupt returns an empty ad right away. The posted load may still finish
                // later on the main thread, but its result is not returned.
                if (interruptedWait) {
                    interrupted.push(true);
                    AdRequestTask requestTask = adRequestTaskHolder.getValue();
                    if (requestTask != null) {
                        requestTask.cancel();
                    }
                    log.info("Interrupted during refresh");

                    return new EmptyAd() {
                    };
                }
            }
        }
        log.debug("returning ad unit " + resultHolder.getValue());
        return resultHolder.getValue();
    }
}
