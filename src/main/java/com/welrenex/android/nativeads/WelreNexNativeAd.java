/*
 * Wraps one NativeAdPresenter, which carries the placement, listener, metadata, binder and click
 * hook, and passes it to the process-wide AdEngineImpl. showAd does nothing until loadAd has
 * finished with an available ad. It then has the engine consume and present that ad, and on the
 * handler it moves the presenter's view into the given container. getAdView exposes the loaded ad
 * instance, and onDetached destroys the presenter and clears the shared activity.
 */
package com.welrenex.android.nativeads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrenex.android.AdEventsListener;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.android.WelreNexInterstitialAd;
import com.welrenex.android.context.module.inmobi.InMobiRefreshedNativeAd;
import com.welrenex.engine.AdEngineImpl;
import com.welrenex.engine.loader.LoadedAd;

import java.util.Map;

import welrenex.SdkEnvironmentImpl;
import welrenex.AdInstance;
import welrenex.AdLoadResult;
import welrenex.AdSpaceLoader;
import welrenex.ExecutorPools;
import welrenex.Logger;
import welrenex.LoggerFactory;
import welrenex.NativeAdPresenter;

/**
 * Loads a native ad for a placement and shows it in the app's layout: the binder's layout filled
 * with the ad's assets, or the ad's own view when there is no binder.
 */
public class WelreNexNativeAd {

    public static final Logger logger = LoggerFactory.getLogger(WelreNexNativeAd.class);

    public final SdkEnvironmentImpl adEngine;
    public final NativeAdPresenter presenter;
    public boolean timingsEnabled;

    /**
     * @param binder the layout to fill, or null
     * @param onClick run after each click on the ad, or null
     * @param preload true when the ad is loaded ahead of its showing
     */
    public WelreNexNativeAd(Context context, String placement, AdEventsListener listener, Map<String, String> metadata,
            BaseWelreNexNativeViewBinder binder, Runnable onClick, boolean preload) {
        // Each native ad gets a new environment, but the engine keeps only the first environment
        // it was ever asked with.
        adEngine = new SdkEnvironmentImpl(context, ExecutorPools.getInstance().getWorkExecutor());
        presenter = new NativeAdPresenter(adEngine, context, placement, listener, metadata, binder, onClick);
        // Set once here; nothing in this class changes it afterwards.
        presenter.setPreloaded(preload);
    }

    public void loadAd() {
        try {
            // The engine gives the presenter a new loader and tells it how the load ended; a
            // failure to start is logged, not thrown.
            AdEngineImpl.getInstance(adEngine).loadAd(presenter);
        } catch (Throwable t) {
            logger.error("ERROR:", t);
        }
    }

    /**
     * Shows the loaded ad in container; without one it does nothing.
     */
    public void showAd(final ViewGroup container) {
        try {
            AdSpaceLoader loader = presenter.getAdHolder();
            if (loader == null || !loader.isAdAvailable()) {
                logger.debug("no native ad loaded");
                return;
            }
            // Under the loader's lock, the engine consumes the ad, then logs the impression and
            // has the presenter present it.
            AdEngineImpl.getInstance(adEngine).presentIfLoaded(presenter);
            // runs after the presenter's own posts, which build the ad's view
            adEngine.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    View view = presenter.getAdView();
                    // Skips when the view is missing or already in this container. A view still
                    // held by another parent is removed from it first, because Android refuses to
                    // add a view that already has a parent.
                    if (view != null && view.getParent() != container) {
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        container.addView(view);
                    }
                }
            });
        } catch (Throwable t) {
            logger.error("ERROR:", t);
        }
    }

    /**
     * The loaded ad, or null before it loads.
     */
    public AdInstance getAdView() {
        // Uses getAd, not consumeAd, so nothing is taken from the loader; any result other than
        // LoadedAd, such as an empty load, gives null.
        AdSpaceLoader loader = presenter.getAdHolder();
        AdLoadResult ad = loader == null ? null : loader.getAd();
        return ad instanceof LoadedAd ? ((LoadedAd) ad).getRefreshedAd() : null;
    }

    /**
     * The ad as an InMobi native ad, or null when another network served it.
     */
    public static InMobiRefreshedNativeAd isInMobiNative(AdInstance ad) {
        // A plain instanceof check, so a null argument gives null.
        return ad instanceof InMobiRefreshedNativeAd ? (InMobiRefreshedNativeAd) ad : null;
    }

    /**
     * @param applies - Does this user need to get a GDPR consent
     * @param consentStatus - Does this user consent to be shown ads with advertising ID and tailored
     */
    public void setGDPRApplies(GDPR applies, GDPRConsent consentStatus) {
        // Handed straight to the presenter; this class keeps no copy.
        presenter.setGdprConsent(applies, consentStatus);
    }

    public void setMetaData(Map<String, String> metadata) {
        // Handed to the presenter as given, without the copy that the interstitial manager makes.
        presenter.setExtras(metadata);
    }

    public void enableTimingsAnalysis() {
        timingsEnabled = true;
    }

    public void onAttached(Activity activity) {
        WelreNexInterstitialAd.attach(activity);
    }

    public void onDetached() {
        // Destroys the presenter first, then clears the process-wide activity for every ad module.
        presenter.destroy();
        WelreNexInterstitialAd.detach();
    }
}
