/*
 * Wraps a loaded Flurry native ad as an AdInstance, together with its view provider, lifecycle
 * listener, event tracker and load time. The tracker passed in is stored by reference and is also
 * the source for the expiry check, so the two stay in step. getLoadedParams pairs the load time
 * with a callback that forwards impressions to onStart.
 */
package com.welrenex.android.context.module.flurry;

import com.flurry.android.ads.FlurryAdNative;

import welrenex.AdFormat;
import welrenex.AdInstance;
import welrenex.AdViewProvider;
import welrenex.Callback;
import welrenex.EventTracker;
import welrenex.LifecycleCallback;
import welrenex.LoadCallback;
import welrenex.Logger;
import welrenex.LoggerFactory;
import welrenex.TimedHandle;

public class FlurryRefreshedBannerAd implements AdInstance {

    public final static Logger logger = LoggerFactory.getLogger(FlurryRefreshedBannerAd.class);

    public final AdViewProvider createdView;
    public final Callback<Void, AdFormat> onStart;
    public final long loadedTime;
    public final LifecycleCallback listener;
    public final EventTracker propertiesStates;
    public final FlurryAdNative ad;

    public FlurryRefreshedBannerAd(long loadedTime, Callback<Void, AdFormat> onStart, AdViewProvider createdView, EventTracker tracker, LifecycleCallback listener, FlurryAdNative ad) {
        this.ad = ad;
        this.listener = listener;
        this.propertiesStates = tracker;
        this.createdView = createdView;
        this.loadedTime = loadedTime;
        this.onStart = onStart;
    }

    public FlurryAdNative getAd() {
        return ad;
    }

    @Override
    public LifecycleCallback getListener() {
        return listener;
    }

    @Override
    public boolean expires() {
        // Reads the tracker's current properties on every call, so adding or removing
        // NOT_EXPIRING_AD on the tracker after construction changes the answer.
        return !propertiesStates.getProperties().containsKey("NOT_EXPIRING_AD");
    }

    @Override
    public AdViewProvider adView() {
        return createdView;
    }

    @Override
    public EventTracker getPropertyStates() {
        return propertiesStates;
    }

    @Override
    public TimedHandle getLoadedParams() {
        return new TimedHandle(loadedTime, new LoadCallback() {
            @Override
            public void onLoaded(AdFormat format) {

            }

            @Override
            public void onImpression(AdFormat format) {
                // Only impressions reach onStart; the load and dismiss hooks do nothing.
                logger.info("post impresssion");

                onStart.call(format);
            }

            @Override
            public void onDismissed(AdFormat format) {

            }
        });
    }
}
