/*
 * Wraps a loaded InMobi native ad as an AdInstance, together with its view provider, lifecycle
 * listener, load time and properties. The constructor derives both a new EventTracker and a
 * property map from the supplied properties, and only the map decides expiry. Each getLoadedParams
 * call returns a new handle whose impression callback logs and forwards the format to onStart.
 */
package com.welrenex.android.context.module.inmobi;

import com.inmobi.ads.InMobiNative;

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

public class InMobiRefreshedNativeAd implements AdInstance {

    public final static Logger logger = LoggerFactory.getLogger(InMobiRefreshedNativeAd.class);

    public final AdViewProvider createdView;
    public final Callback<Void, AdFormat> onStart;
    public final long loadedTime;
    public final LifecycleCallback listener;
    public final EventTracker propertiesStates;
    public final InMobiNative inMobiNative;
    public final Map<String, String> properties;

    public InMobiRefreshedNativeAd(long loadedTime, Callback<Void, AdFormat> onStart, AdViewProvider createdView,
                                   Map<String, String> props, LifecycleCallback listener, InMobiNative inMobiNative) {
        this.inMobiNative = inMobiNative;
        this.listener = listener;
        // props is copied twice, once into the tracker and once into properties. The tracker's map
        // and the expiry map are therefore independent of each other and of the caller's map, and
        // a null props throws NullPointerException.
        this.propertiesStates = new EventTracker(new HashMap<>(props));
        this.createdView = createdView;
        this.loadedTime = loadedTime;
        this.onStart = onStart;
        this.properties = new HashMap<>(props);
    }

    public InMobiNative getInMobiNative() {
        return inMobiNative;
    }

    @Override
    public LifecycleCallback getListener() {
        return listener;
    }

    @Override
    public boolean expires() {
        // If NOT_EXPIRING_AD is present, with any value, the ad does not expire.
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
                logger.info("post impresssion");

                onStart.call(format);
            }

            @Override
            public void onDismissed(AdFormat format) {

            }
        });
    }
}
