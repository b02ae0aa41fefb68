/*
 * Wraps a loaded AppLovin native ad as an AdInstance, holding it with its view provider, lifecycle
 * listener, load time and a property map. The constructor builds a fresh EventTracker from the
 * given properties and keeps a second copy of them for the expiry check. getLoadedParams hands out
 * the load time with a callback that relays impressions to onStart.
 */
package com.welrenex.android.context.module.applovin;

import com.applovin.nativeAds.AppLovinNativeAd;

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

public class AppLovinRefreshedNativeAd implements AdInstance {

    public final static Logger logger = LoggerFactory.getLogger(AppLovinRefreshedNativeAd.class);

    public final AdViewProvider createdView;
    public final Callback<Void, AdFormat> onStart;
    public final long loadedTime;
    public final EventTracker propertiesStates;
    public final Map<String, String> properties;
    public final LifecycleCallback listener;
    public final AppLovinNativeAd appLovinNativeAd;

    public AppLovinRefreshedNativeAd(long loadedTime, Callback<Void, AdFormat> onStart, AdViewProvider createdView,
                                     Map<String, String> props, LifecycleCallback listener, AppLovinNativeAd nativeAd) {
        this.appLovinNativeAd = nativeAd;
        this.listener = listener;
        // Two separate copies of props are made: one seeds the new tracker and the other backs
        // expires(). The caller's later edits to props reach neither copy, and a null props throws
        // NullPointerException here.
        this.propertiesStates = new EventTracker(new HashMap<>(props));
        this.createdView = createdView;
        this.loadedTime = loadedTime;
        this.onStart = onStart;
        this.properties = new HashMap<>(props);
    }

    public AppLovinNativeAd getAppLovinNative() {
        return appLovinNativeAd;
    }

    @Override
    public LifecycleCallback getListener() {
        return listener;
    }

    @Override
    public boolean expires() {
        // An ad expires unless the NOT_EXPIRING_AD key is present in the properties given at
        // construction; the key's value is not consulted.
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
