/*
 * Wraps one MoPub ad unit for an AdSpec, loading and showing either a rewarded video or a static
 * interstitial and turning MoPub callbacks into NetworkAdListener calls. requestAd posts the load
 * onto the main looper at most once per wrapper. The MoPub callbacks then set adLoaded or
 * loadFailed, which isAdAvailable and isLoadFailed report on demand. showAd and destroy also post
 * their work to the main looper. For an interstitial, showAd relies on requestAd having already
 * created it there.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import android.support.annotation.NonNull;

import com.welrenex.android.configuration.AdSpec;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class MoPubAdWrapper {
    public static final Logger LOG = LoggerFactory.getLogger(MoPubAdWrapper.class);
    public final AdSpec spec;
    /**
     * Set by the first requestAd with a non-null activity and cleared by no code here, so each
     * wrapper issues one load request.
     */
    public boolean requested;
    /**
     * Set by the load-success callbacks, and cleared for interstitials when one is shown. Rewarded
     * video availability does not read it.
     */
    public boolean adLoaded;
    /**
     * Set by either load-failure callback and never cleared here, so isLoadFailed stays true once
     * a load has failed.
     */
    public boolean loadFailed;
    public String placement;
    public String adUnitId;
    public final Context context;
    /**
     * Starts as a no-op so events before setListener are dropped. destroy sets it to null, which
     * is why every callback copies it to a local and checks for null before calling.
     */
    public NetworkAdListener listener = new NetworkAdListener() {
        public void onVideoStarted() {
        }

        public void onVideoCompleted(boolean skipped) {
        }

        public void adClicked() {
        }

        public void adDismissed() {
        }
    };
    public final Map<String, String> params;
    public final ExecutorService executor;
    public MoPubInterstitial interstitial;

    /**
     * The rewarded video listener of each ad unit, from the unit's latest request. MoPub takes one
     * listener for the whole process, REWARDED_EVENTS, which passes each event on to its unit's.
     * Both are used on the main looper only.
     */
    public static final Map<String, MoPubRewardedVideoListener> rewardedListeners = new HashMap<String, MoPubRewardedVideoListener>();
    public static final MoPubRewardedVideoListener REWARDED_EVENTS = new MoPubRewardedVideoListener() {
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            // A unit that has never been requested has no entry, so its events are ignored; the
            // same lookup guards every method below.
            MoPubRewardedVideoListener unit = rewardedListeners.get(adUnitId);
            if (unit != null) {
                unit.onRewardedVideoLoadSuccess(adUnitId);
            }
        }

        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            MoPubRewardedVideoListener unit = rewardedListeners.get(adUnitId);
            if (unit != null) {
                unit.onRewardedVideoLoadFailure(adUnitId, errorCode);
            }
        }

        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            MoPubRewardedVideoListener unit = rewardedListeners.get(adUnitId);
            if (unit != null) {
                unit.onRewardedVideoStarted(adUnitId);
            }
        }

        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            MoPubRewardedVideoListener unit = rewardedListeners.get(adUnitId);
            if (unit != null) {
                unit.onRewardedVideoPlaybackError(adUnitId, errorCode);
            }
        }

        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            MoPubRewardedVideoListener unit = rewardedListeners.get(adUnitId);
            if (unit != null) {
                unit.onRewardedVideoClicked(adUnitId);
            }
        }

        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            MoPubRewardedVideoListener unit = rewardedListeners.get(adUnitId);
            if (unit != null) {
                unit.onRewardedVideoClosed(adUnitId);
            }
        }

        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            // Every unit in the set that has a listener is called once with the whole set: with
            // units A and B both registered, each of their listeners receives {A, B} and the
            // reward.
            for (String adUnitId : adUnitIds) {
                MoPubRewardedVideoListener unit = rewardedListeners.get(adUnitId);
                if (unit != null) {
                    unit.onRewardedVideoCompleted(adUnitIds, reward);
                }
            }
        }
    };

    public MoPubAdWrapper(SdkEnvironment adContext, AdSpec spec, Context context, String adUnitId, String placement, Map<String, String> params, ExecutorService executor) {
        this.spec = spec;
        this.params = params;
        this.context = context;
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.executor = executor;
    }

    public void requestAd(final Activity activity) {

        // A null activity leaves requested false, so a later call that has an activity can still
        // load.
        if (!requested && activity != null) {
            requested = true;

            // The load runs later on the main looper, so requestAd returns before MoPub is called,
            // and the flags change only after that.
            new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LOG.debug("starting MoPub request with ad unit ID: " + adUnitId);
                    // Specs other than these three do nothing, yet requested is already true, so
                    // such a wrapper never loads.
                    switch (spec) {

                        case VIDEO_TABLET:
                        case VIDEO: {
                            // This unit's listener; MoPub's one listener for every unit,
                            // REWARDED_EVENTS, passes it this unit's events only.
                            rewardedListeners.put(adUnitId, new MoPubRewardedVideoListener() {
                                public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                                    LOG.debug("MoPub onRewardedVideoLoadSuccess");
                                    // isAdAvailable asks MoPub directly for videos, so this flag
                                    // does not decide video availability.
                                    adLoaded = true;
                                }

                                @Override
                                public void onRewardedVideoStarted(@NonNull String adUnitId) {

                                    NetworkAdListener temp = listener;
                                    if (temp != null) {
                                        temp.onVideoStarted();
                                    }
                                }

                                // Playback errors neither set loadFailed nor reach the
                                // NetworkAdListener.
                                @Override
                                public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                                }

                                @Override
                                public void onRewardedVideoClicked(@NonNull String adUnitId) {

                                    NetworkAdListener temp = listener;
                                    if (temp != null) {
                                        temp.adClicked();
                                    }
                                }

                                @Override
                                public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                                    LOG.debug("MoPub onRewardedVideoLoadFailure: " + errorCode);
                                    // Marks failure for isLoadFailed only; nothing is passed to
                                    // the NetworkAdListener.
                                    loadFailed = true;
                                }

                                @Override
                                public void onRewardedVideoClosed(@NonNull String adUnitId) {

                                    NetworkAdListener temp = listener;
                                    if (temp != null) {
                                        // On close, onVideoCompleted(true) is reported and then
                                        // adDismissed. Completion reports onVideoCompleted(false)
                                        // separately, so a listener can receive onVideoCompleted
                                        // twice for one view.
                                        temp.onVideoCompleted(true);
                                        temp.adDismissed();
                                    }
                                }

                                @Override
                                public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {

                                    NetworkAdListener temp = listener;
                                    if (temp != null) {
                                        temp.onVideoCompleted(false);
                                    }
                                }

                            });
                            // The same static object is passed on every request, so repeated
                            // requests keep one router in place, and it routes to the per-unit
                            // listener just stored.
                            MoPubRewardedVideos.setRewardedVideoListener(REWARDED_EVENTS);
                            // Loads with request parameters built from null and with no mediation
                            // settings. The result arrives through REWARDED_EVENTS at the listener
                            // registered above.
                            MoPubRewardedVideos.loadRewardedVideo(adUnitId, new MoPubRewardedVideoManager.RequestParameters(null), new MediationSettings[0]);

                            break;
                        }

                        case STATIC_INTERSTITIAL: {

                            // The interstitial is built once per wrapper with the activity from
                            // the first request, and its listener is attached only then.
                            if (interstitial == null) {
                                LOG.debug("MoPub mMoPubInterstitial == null");
                                    interstitial = new MoPubInterstitial(activity, adUnitId);
                                LOG.debug("MoPub mMoPubInterstitial 1");
                                interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

                                    @Override
                                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                                        LOG.debug("MoPub onInterstitialLoaded");
                                        adLoaded = true;
                                    }

                                    @Override
                                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                                        LOG.debug("MoPub onInterstitialFailed");
                                        loadFailed = true;
                                    }

                                    @Override
                                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                                        // A shown interstitial is used up.
                                        adLoaded = false;

                                        NetworkAdListener temp = listener;
                                        if (temp != null) {
                                            temp.onVideoStarted();
                                        }

                                    }

                                    @Override
                                    public void onInterstitialClicked(MoPubInterstitial interstitial) {


                                        NetworkAdListener temp = listener;
                                        if (temp != null) {
                                            temp.adClicked();
                                        }

                                    }

                                    @Override
                                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {


                                        NetworkAdListener temp = listener;
                                        if (temp != null) {
                                            temp.adDismissed();
                                        }

                                    }
                                });

                            }

                            LOG.debug("MoPub mMoPubInterstitial 2");
                            // Success or failure comes back through the listener attached above
                            // and sets adLoaded or loadFailed.
                            interstitial.load();
                            LOG.debug("MoPub mMoPubInterstitial 3");
                            break;
                        }

                    }
                    LOG.debug("MoPub after Load");


                }
            });
        }
    }

    /**
     * Video availability is asked of the SDK for this unit. Interstitial availability rests only
     * on adLoaded, which a show clears. Any other spec gives false.
     */
    public boolean isAdAvailable() {
        LOG.log("MoPub","MoPub sdkIsAdAvailable");
        switch (spec) {
            case VIDEO_TABLET:
            case VIDEO: {

                LOG.log("MoPub","MoPub sdkIsAdAvailable"  + " VIDEO");
                if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                    LOG.log("MoPub","MoPub sdkIsAdAvailable"  +" hasRewardedVideo = true");
                    return true;
                }
                return false;
            }
            case STATIC_INTERSTITIAL: {
                LOG.log("MoPub","MoPub sdkIsAdAvailable"  + " STATIC_INTERSTITIAL adLoaded = "+adLoaded);
                return adLoaded;
            }
        }

        return false;
    }

    /**
     * Stays false while a request is still waiting on the main looper, so false means not yet
     * failed, not loaded.
     */
    public boolean isLoadFailed() {
        return loadFailed;
    }


    /**
     * Takes effect at the next callback, because each callback reads the field at the moment it
     * fires.
     */
    public void setListener(NetworkAdListener listener) {
        this.listener = listener;
    }

    /**
     * Stops this wrapper's events and releases its interstitial, if one was made. The unit's
     * rewarded video listener stays until the unit's next request replaces it.
     */
    public void destroy() {
        // Cleared at once rather than on the main looper, so callbacks that run after this, even
        // ones already queued, report nothing.
        this.listener = null;
        new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Null when no interstitial request has run for this wrapper, as with the video
                // specs.
                if (interstitial != null) {
                    interstitial.destroy();
                }
            }
        });
    }

    public void showAd(final Activity activity) {
        LOG.log("MoPub","ShowAd() Called");

        new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                switch (spec) {
                    case VIDEO_TABLET:
                    case VIDEO: {
                        // MoPub shows by unit ID, so the events go to whichever listener the
                        // unit's latest request registered.
                        MoPubRewardedVideos.showRewardedVideo(adUnitId);
                        break;

                    }
                    case STATIC_INTERSTITIAL: {
                        // Needs requestAd to have run for this wrapper, because the interstitial
                        // is created there and stays null until then.
                        interstitial.show();
                        break;
                    }
                }
            }
        });
    }

}
