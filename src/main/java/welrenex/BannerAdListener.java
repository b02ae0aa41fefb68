package welrenex;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.welrenex.android.context.module.admob.AdMobRefreshedBannerAd;

/**
 * Defines an ad listener that a {@link AdMobLoader} will attach to the banner ad,
 * so any events will be tracked.
 */
public class BannerAdListener extends AdListener {

    /**
     * Loader.
     */
    public final AdMobLoader adLoader;

    /**
     * Event tracker.
     */
    public final EventTracker tracker;

    /**
     * Holder.
     */
    public final ValueHolder<Ad> resultHolder;

    /**
     * Ad view that will be populated when loaded.
     */
    public final AdView adView;

    /**
     * Setup listener.
     *
     * @param parentParam  Parent loader.
     * @param trackerParam Tracker instance.
     * @param holderParam  Holder for original results.
     * @param adViewParam  Ad view instance.
     */
    public BannerAdListener(
            final AdMobLoader parentParam,
            final EventTracker trackerParam,
            final ValueHolder<Ad> holderParam,
            final AdView adViewParam) {
        this.adLoader = parentParam;
        this.tracker = trackerParam;
        this.resultHolder = holderParam;
        this.adView = adViewParam;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // Each click is recorded as AD_CLICKED=true on the tracker shared with the refreshed ad.
        tracker.setState("AD_CLICKED", "true");
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(final int errorCode) {
        super.onAdFailedToLoad(errorCode);
        AdMobLoader.getLog().debug("banner to load " + errorCode);
        // Pushing an empty ad on failure ends the blocking wait in loadBannerAd.
        resultHolder.push(new EmptyAd() { });
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Callback<Void, AdFormat> callback = new Callback<Void, AdFormat>() {
            @Override
            public Void call(final AdFormat startedOn) {
                AdMobLoader.getLog().debug("onStart");
                return null;
            }
        };
        long time = System.currentTimeMillis();
        AdMobRefreshedBannerAd resultAd;
        // The loaded AdView itself is wrapped, with BannerRefreshCallback as lifecycle, so
        // starting that lifecycle destroys this view. Banners carry no native ad, hence the null.
        resultAd = new AdMobRefreshedBannerAd(time,
                                              callback,
                                              new AdViewContainer(AdMobLoader.getAdContext(adLoader), adView),
                                              tracker,
                                              new BannerRefreshCallback(this),
                                              null);

        // The push wakes the thread waiting in loadBannerAd.
        resultHolder.push(resultAd);
    }
}
