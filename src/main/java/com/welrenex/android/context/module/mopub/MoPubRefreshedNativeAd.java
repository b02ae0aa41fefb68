/*
 * Wraps a loaded MoPub native ad as an AdInstance, keeping it with its view provider, lifecycle
 * listener, load time and properties. The given properties seed both a newly created EventTracker
 * and a separate map that expires() reads. getLoadedParams returns a handle carrying the load time
 * and a callback that passes impression formats on to onStart.
 */
package com.welrenex.android.context.module.mopub;

import com.mopub.nativeads.NativeAd;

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

public class MoPubRefreshedNativeAd implements AdInstance {

    public final static Logger logger = LoggerFactory.getLogger(MoPubRefreshedNativeAd.class);

    public final AdViewProvider createdView;
    public final Callback<Void, AdFormat> onStart;
    public final long loadedTime;
    public final LifecycleCallback listener;
    public final EventTracker propertiesStates;
    public final NativeAd moPubNativeAd;
    public final Map<String, String> properties;

    public MoPubRefreshedNativeAd(long loadedTime, Callback<Void, AdFormat> onStart, AdViewProvider createdView,
                                  Map<String, String> props, LifecycleCallback listener, NativeAd ad) {
        this.moPubNativeAd = ad;
        this.listener = listener;
        // Making two HashMap copies keeps the tracker's properties and the expiry map apart, so
        // neither sees the other's changes or later edits to props.
        this.propertiesStates = new EventTracker(new HashMap<>(props));
        this.createdView = createdView;
        this.loadedTime = loadedTime;
        this.onStart = onStart;
        this.properties = new HashMap<>(props);
    }

    public NativeAd getMoPubNativeAd() {
        return moPubNativeAd;
    }

    @Override
    public LifecycleCallback getListener() {
        return listener;
    }

    @Override
    public boolean expires() {
        // Props that contain NOT_EXPIRING_AD with any value give false, and props without that key
        // give true.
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
                // This is the handle's only active hook: it logs, then calls onStart with the same
                // format.
                logger.info("post impresssion");

                onStart.call(format);
            }

            @Override
            public void onDismissed(AdFormat format) {

            }
        });
    }
}
