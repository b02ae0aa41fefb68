/*
 * Wraps a loaded Google Mobile Ads native ad as an AdInstance, together with its view provider,
 * lifecycle listener, event tracker and load time. The constructor takes a snapshot of the
 * tracker's properties, and that snapshot later decides expiry, while the tracker itself is handed
 * back unchanged. getLoadedParams pairs the load time with a callback that forwards impressions to
 * onStart.
 */
package com.welrenex.android.context.module.admob;

import com.google.android.gms.ads.formats.NativeAd;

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

import java.util.HashMap;
import java.util.Map;

public class AdMobRefreshedBannerAd implements AdInstance {

    public final static Logger logger = LoggerFactory.getLogger(AdMobRefreshedBannerAd.class);

    public final AdViewProvider createdView;
    public final Callback<Void, AdFormat> onStart;
    public final long loadedTime;
    public final LifecycleCallback listener;
    public final EventTracker propertiesStates;
    public final NativeAd ad;
    public final Map<String, String> properties;

    public AdMobRefreshedBannerAd(long loadedTime, Callback<Void, AdFormat> onStart, AdViewProvider createdView, EventTracker tracker, LifecycleCallback listener, NativeAd ad) {
        this.ad = ad;
        this.listener = listener;
        this.propertiesStates = tracker;
        this.createdView = createdView;
        this.loadedTime = loadedTime;
        this.onStart = onStart;
        // Copies the tracker's properties at construction, so properties added to or removed from
        // the tracker afterwards do not change what expires() returns.
        this.properties = new HashMap<String, String>(tracker.getProperties());
    }

    public NativeAd getAd() {
        return ad;
    }

    @Override
    public LifecycleCallback getListener() {
        return listener;
    }

    @Override
    public boolean expires() {
        // Only the presence of the key matters; its value, even null, is ignored.
        return !properties.containsKey("NOT_EXPIRING_AD");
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
                // Impressions are the one event passed on; onLoaded and onDismissed do nothing.
                logger.info("post impresssion");

                onStart.call(format);
            }

            @Override
            public void onDismissed(AdFormat format) {

            }
        });
    }
}
