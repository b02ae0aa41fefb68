package welrenex;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.welrenex.android.context.module.admob.AdMobRefreshedBannerAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a loaded content ad into an ad and pushes it to the result holder.
 */
public class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {

    /**
     * Native ad.
     */
    public NativeContentAd contentAd;

    /**
     * View to be presented.
     */
    public NativeContentAdView contentAdView;

    /**
     * Whether the ad view is kept off the layout.
     */
    public final boolean deferAttach;

    /**
     * Parameters.
     */
    public final Map<String, String> params;

    /**
     * Result holder.
     */
    public final ValueHolder<Ad> resultHolder;

    /**
     * Loader of the listener.
     */
    public final AdMobLoader adLoader;

    /**
     * Initialize capture listener.
     *
     * @param parentParam Parent object.
     * @param deferAttachParam Indicates if the ad view is kept off the layout.
     * @param paramsParam Initialization params.
     * @param resultHolderParam Initialization params.
     */
    public ContentAdListener(final AdMobLoader parentParam, 
            final boolean deferAttachParam, 
            final Map<String, String> paramsParam, 
            final ValueHolder<Ad> resultHolderParam) {
        super();
        this.adLoader = parentParam;
        this.deferAttach = deferAttachParam;
        this.params = paramsParam;
        this.resultHolder = resultHolderParam;
    }

    @Override
    public void onContentAdLoaded(final NativeContentAd contentAdParam) {
        // Kept in a public field so the destroy task can destroy this ad later.
        contentAd = contentAdParam;
        AdMobLoader.getLog().debug("Content ad received");
        // Each ad gets a fresh full-size host layout. The ad view is added to it only when the ad
        // is started.
        RelativeLayout layout = new RelativeLayout(AdMobLoader.getContext(adLoader));
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(relativeLayoutParams);

        ContentAdLoadedCallback callback = new ContentAdLoadedCallback(this, contentAdParam, layout);


        long time = System.currentTimeMillis();
        // One tracker, built from a copy of params, is shared by the click listener and the
        // returned ad.
        EventTracker tracker = new EventTracker(new HashMap<>(params));
        // The click listener goes on the loader's shared content view, which the attach task fills
        // later, so the view is taken here first.
        contentAdView = AdMobLoader.getContentAdView(adLoader);
        contentAdView.setOnClickListener(new ContentAdClickListener(this, tracker));

        AdMobRefreshedBannerAd resultAd = new AdMobRefreshedBannerAd(time,
                                                                     callback,
                                                                     new AdViewContainer(AdMobLoader.getAdContext(adLoader), layout),
                                                                     tracker,
                                                                     new ContentAdDisposer(this, layout),
                                                                     contentAdParam);
        // The push ends the wait in loadNativeAd.
        resultHolder.push(resultAd);
    }
}
