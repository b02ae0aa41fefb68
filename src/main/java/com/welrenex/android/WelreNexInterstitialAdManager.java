/*
 * Holds one interstitial placement's settings and passes its loads and shows to the process-wide
 * AdEngineImpl. Set the GDPR status and metadata before loadInterstitial, which puts the values in
 * force at that moment into a new InterstitialSpace and keeps it in space. showInterstitial and
 * cancel then act on that latest space, and enablePostitial acts on this manager. Errors from
 * load, show and postitial are logged and swallowed, so the app never gets an exception from them.
 */
package com.welrenex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.engine.AdEngineImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import welrenex.SdkEnvironmentImpl;
import welrenex.AdSpaceLoader;
import welrenex.ExecutorPools;
import welrenex.InterstitialSpace;
import welrenex.Logger;
import welrenex.LoggerFactory;
import welrenex.SpaceRegistry;

/**
 * Loads interstitial and rewarded ads, and shows a loaded one full screen.
 */
public class WelreNexInterstitialAdManager {

	public static final Logger logger = LoggerFactory.getLogger(WelreNexInterstitialAdManager.class);

	/**
	 * workExecutor also backs adEngine below, and callbackExecutor goes to every InterstitialSpace
	 * this manager builds.
	 */
	public final ExecutorService workExecutor = ExecutorPools.getInstance().getWorkExecutor();
	public final ExecutorService callbackExecutor = ExecutorPools.getInstance().getCallbackExecutor();

	public final Context context;
	public final String placement;
	public final AdEventsListener eventsListener;
	/**
	 * This environment also goes into each InterstitialSpace; AdEngineImpl uses it only if it is
	 * the first environment the engine is ever asked with.
	 */
	public final SdkEnvironmentImpl adEngine;
	/**
	 * The next loadInterstitial reads this; setMetaData swaps in a copy and does not keep the
	 * caller's map.
	 */
	public Map<String, String> metadata = new HashMap<String, String>();
	/**
	 * Until setGDPRApplies changes both, the defaults are that the GDPR does not apply and consent
	 * is given.
	 */
	public GDPR gdpr = GDPR.DOES_NOT_APPLY;
	public GDPRConsent gdprConsent = GDPRConsent.CONSENTED;
	public boolean timingsEnabled;
	/**
	 * The space of the latest loadInterstitial, or null before any; each load replaces it, so show
	 * and cancel reach only the newest.
	 */
	public InterstitialSpace space;

	/**
	 * @param placement the placement that loadInterstitial(null) loads, or null
	 */
	public WelreNexInterstitialAdManager(Context context, String placement, AdEventsListener eventsListener) {
		this.context = context;
		this.placement = placement;
		this.eventsListener = eventsListener;
		// Built here so that engine calls have an environment; the engine itself is created lazily
		// on the first AdEngineImpl.getInstance call.
		adEngine = new SdkEnvironmentImpl(context, workExecutor);
	}

	public void loadInterstitial(String placementId) {
		// With "p" from the constructor, loadInterstitial(null) loads "p" and
		// loadInterstitial("q") loads "q". The space is stored before loadAd, so showInterstitial
		// and cancel can reach it while the load runs.
		try {
			space = new InterstitialSpace(adEngine, context, placementId != null ? placementId : placement,
					eventsListener, metadata, gdpr, gdprConsent, callbackExecutor);
			// loadAd attaches an AdSpaceLoader to the space before loading, and showInterstitial
			// reads that loader back.
			AdEngineImpl.getInstance(adEngine).loadAd(space);
		} catch (Throwable t) {
			logger.error("ERROR:", t);
		}
	}

	/**
	 * Shows the loaded ad in InterstitialActivity; without one it does nothing.
	 */
	public void showInterstitial() {
		try {
			// There is nothing to show when no load was started, or when its loader has no
			// available ad yet.
			AdSpaceLoader loader = space == null ? null : space.getAdHolder();
			if (loader == null || !loader.isAdAvailable()) {
				logger.debug("no interstitial loaded");
				return;
			}
			Intent intent = new Intent(context, InterstitialActivity.class);
			// The space and listener are registered, and only the value SpaceRegistry returns
			// travels in the intent under LOADED_AD.
			intent.putExtra(InterstitialActivity.LOADED_AD, SpaceRegistry.register(space, eventsListener));
			// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
			// not an activity, such as the application context.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Throwable t) {
			logger.error("ERROR:", t);
		}
	}

	/**
	 * From now on, when the app goes to the background, shows this placement's ads over whatever is
	 * on screen, as often as its configuration allows (a postitial). One placement per app.
	 */
	public void enablePostitial() {
		try {
			// The engine keeps only the first manager ever enabled; later calls, from this manager
			// or any other, do nothing.
			AdEngineImpl.getInstance(adEngine).enablePostitial(this);
		} catch (Throwable t) {
			logger.error("ERROR:", t);
		}
	}

	public void cancel() {
		// Cancels only the latest load, and does nothing before any load. Unlike load and show,
		// this call does not catch exceptions, so they reach the caller.
		if (space != null) {
			AdEngineImpl.getInstance(adEngine).cancel(space);
		}
	}

	/**
	 * @param applies - Does this user need to get a GDPR consent
	 * @param consentStatus - Does this user consent to be shown ads with advertising ID and tailored
	 */
	public void setGDPRApplies(GDPR applies, GDPRConsent consentStatus) {
		gdpr = applies;
		gdprConsent = consentStatus;
	}

	public void setMetaData(Map<String, String> metadata) {
		// Copied so that later changes to the caller's map don't reach loads; a null map makes the
		// HashMap constructor throw NullPointerException, which is not caught here.
		this.metadata = new HashMap<String, String>(metadata);
	}

	public void enableTimingsAnalysis() {
		timingsEnabled = true;
	}

	public void onAttached(Activity activity) {
		// Sets the process-wide activity for every ad module, not just for this manager's ads.
		WelreNexInterstitialAd.attach(activity);
	}

	public void onDetached() {
		// Clears the shared activity for every ad, including the ads of other managers and native
		// ads.
		WelreNexInterstitialAd.detach();
	}
}
