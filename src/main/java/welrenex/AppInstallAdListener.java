package welrenex;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.welrenex.android.context.module.admob.AdMobRefreshedBannerAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a loaded app install ad into an ad and pushes it to the result holder.
 */
public class AppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    /**
     * AD view used to host and display ad.
     */
    public NativeAdView adView;

    /**
     * Ref to the ad being loaded.
     */
    public NativeAppInstallAd appInstallAd;

    /**
     * Parameters.
     */
    public final Map<String, String> params;

    /**
     * Result holder.
     */
    public final ValueHolder<Ad> resultHolder;

    /**
     * Whether the ad view is kept off the layout.
     */
    public final boolean deferAttach;

    /**
     * Loader of the listener.
     */
    public final AdMobLoader adLoader;

    /**
     * Initialize capture listener.
     *
     * @param parentParam Parent object.
     * @param paramsParam Initialization params.
     * @param resultHolderParam Initialization params.
     * @param deferAttachParam Indicates if the ad view is kept off the layout.
     */
    public AppInstallAdListener(final AdMobLoader parentParam, 
            final Map<String, String> paramsParam, 
            final ValueHolder<Ad> resultHolderParam, 
            final boolean deferAttachParam) {
        super();
        this.adLoader = parentParam;
        this.params = paramsParam;
        this.resultHolder = resultHolderParam;
        this.deferAttach = deferAttachParam;
    }

    @Override
    public void onAppInstallAdLoaded(final NativeAppInstallAd appInstallAdParam) {
        // Stored before the video check, so even a skipped ad is referenced here.
        this.appInstallAd = appInstallAdParam;
        // With SKIP_VIDEO set to "true" in any case, a video ad is destroyed at once and reported
        // as an empty ad. Non-video ads proceed.
        if ("true".equalsIgnoreCase(params.get("SKIP_VIDEO"))) {
            if (appInstallAdParam.getVideoController().hasVideoContent()) {
                appInstallAdParam.destroy();
                resultHolder.push(new EmptyAd() {

                });
                return;
            }
        }
        // Each ad gets a fresh full-size host layout. The ad view is added to it only when the ad
        // is started.
        RelativeLayout layout = new RelativeLayout(AdMobLoader.getContext(adLoader));
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(relativeLayoutParams);

        AppInstallAdLoadedCallback callback = new AppInstallAdLoadedCallback(this, appInstallAdParam, layout);

        long time = System.currentTimeMillis();
        // One tracker, built from a copy of params, is shared by the click listener and the
        // returned ad.
        EventTracker tracker = new EventTracker(new HashMap<>(params));
        // The click listener goes on the loader's shared app install view, which the attach task
        // fills later, so the view is taken here first.
        adView = AdMobLoader.getAppInstallAdView(adLoader);
        adView.setOnClickListener(new AppInstallClickListener(this, tracker));

        AdMobRefreshedBannerAd resultAd = new AdMobRefreshedBannerAd(time,
                                                                     callback,
                                                                     new AdViewContainer(AdMobLoader.getAdContext(adLoader), layout),
                                                                     tracker,
                                                                     new AppInstallAdDisposer(this, layout),
                                                                     appInstallAdParam);
        // The push ends the wait in loadNativeAd.
        resultHolder.push(resultAd);
    }
}
