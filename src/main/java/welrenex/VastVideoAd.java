/*
 * Parses a VAST document taken from the options map and renders it as either a video ad or an
 * audio ad with a companion image. The constructor cleans and parses the body, picks the media,
 * audio or companion-image URL, and may set up OMSDK verification scripts. onAdEvent builds the
 * container, may open an OMSDK session and registers dismiss handling, then starts playVideo or
 * playAudio on a background executor. Work that must wait until the ad is visible is queued on
 * taskQueue and released by onShown. A polling loop drives VastProgressTracker and, once
 * completion fires, swaps the player for a companion ad in an ImageView or a WebView. Clicks fire
 * tracking URLs and open the click-through URL in a browser.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iab.omid.library.iqzone.adsession.AdEvents;
import com.iab.omid.library.iqzone.adsession.AdSession;
import com.iab.omid.library.iqzone.adsession.AdSessionConfiguration;
import com.iab.omid.library.iqzone.adsession.AdSessionContext;
import com.iab.omid.library.iqzone.adsession.Owner;
import com.iab.omid.library.iqzone.adsession.VerificationScriptResource;
import com.iab.omid.library.iqzone.adsession.video.Position;
import com.iab.omid.library.iqzone.adsession.video.VastProperties;
import com.iab.omid.library.iqzone.adsession.video.VideoEvents;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

/**
 * Shows one VAST ad. A media URL plays as video, cached or streamed; otherwise audio plays behind
 * a companion image. It fires tracking URLs and can drive an OMSDK session. Construction throws
 * AdFailureException when the body is empty, cannot be parsed or yields no playable URL.
 */
public class VastVideoAd extends BaseAd {
    public static final Logger log = LoggerFactory.getLogger(VastVideoAd.class);
    /**
     * One thread shared by all instances; streamVideo hands it to each VastProgressTracker.
     */
    public static final ExecutorService sharedExecutor = Executors.newSingleThreadExecutor();

    /**
     * The parsed VAST document; the constructor throws before finishing if parsing returns null,
     * so methods read it without a null check.
     */
    public final VastResponse vastResponse;
    public final Context context;
    /**
     * Built from the same options as the rest of the ad, so parsing can depend on option flags.
     */
    public final VastParser vastParser;
    /**
     * Receives adClicked() from every click handler; it is separate from the RenderCallbacks
     * passed to each render method, which gets onVideoStarted, onFinished and onFailure.
     */
    public final AdRequestCallback callback;
    /**
     * Supplies the OMSDK partner and script, and the Handler that the progress polls use once
     * playback has started.
     */
    public final SdkEnvironment adContext;
    /**
     * The executor passed in by the caller; it backs both SerialExecutors and is handed to each
     * VideoPlayer.
     */
    public final ExecutorService executorService;
    /**
     * Backs both task queues, so queued show-time tasks run through one SerialExecutor over the
     * caller's pool.
     */
    public final SerialExecutor dispatcher;
    /**
     * A second SerialExecutor over the same caller pool, kept apart from dispatcher; it runs the
     * bodies of playVideo and playAudio, the audio player's progress tracker and companion image
     * downloads.
     */
    public final Executor workExecutor;

    /**
     * Instance-wide rather than per handler, so once any ClickHandler of this ad handles a tap,
     * later taps on any player it created do nothing.
     */
    public boolean clickHandled = false;
    /**
     * Set at the start of each streamVideo call; playVideo reads it after caching to decide
     * whether the cached file still needs a player.
     */
    public boolean streamStarted = false;
    /**
     * Holds runWhenShown tasks until onShown calls markShown; playback, start tracking and player
     * settings all wait here.
     */
    public ShownTaskQueue taskQueue;
    public ShownTaskQueue auxTaskQueue;

    /**
     * Tracking URL lists read from the options: start, complete, close, click and impression URLs.
     */
    public TrackingUrls trackingUrls;
    /**
     * Set only when the response has no media URL; a non-null value is what lets playAudio
     * proceed.
     */
    public String audioUrl;
    /**
     * Non-null selects the video path in onAdEvent; it stays null for audio ads.
     */
    public String mediaUrl;
    /**
     * Set only on the audio path, and preferred over the companion ad's resource URL when
     * playAudio picks an image.
     */
    public String companionImageUrl;

    /**
     * The cached copy of the video, null until VideoCache.cacheVideo returns; it is deleted by
     * finalize, by onEnded, and by playVideo when a stream is already running.
     */
    public File videoFile;

    /**
     * Expands macros in every tracking URL before it is fired; its playhead comes from the
     * supplier built in the constructor.
     */
    public final MacroResolver macroResolver;

    /**
     * Created in onAdEvent and set back to null by the dismiss sequence after finish(), so a later
     * onAdEvent can open a new session.
     */
    public AdSession adSession;
    /**
     * Overwritten by the constructor from OMSDK_ENABLED; Boolean.parseBoolean returns false for
     * null, so an absent option turns OMSDK off.
     */
    public boolean omsdkEnabled = true;
    /**
     * Created with the session; fireImpression reports the impression through it.
     */
    public AdEvents adEvents;
    /**
     * Receives loaded, start and skipped; it is passed into each VastProgressTracker, so it may be
     * null there when OMSDK is off.
     */
    public VideoEvents videoEvents;

    /**
     * Replaced in the constructor by the converted verifications; onAdEvent passes it to the OMSDK
     * session context.
     */
    public List<VerificationScriptResource> verificationScripts = new ArrayList<>();
    /**
     * Raw AD_VERIFICATIONS option; it adds verification scripts on top of those inside the VAST
     * response.
     */
    public String adVerifications;
    /**
     * OMSDK JavaScript from the environment; when it is null, OMSDK is switched off.
     */
    public String omsdkScript;

    /**
     * Replaced by each streamVideo or playAudio call; onEnded and the polling loops read the
     * current instance.
     */
    public VastProgressTracker progressTracker;
    /**
     * The player of an audio ad, once it is prepared.
     */
    public MediaPlayer audioPlayer;

    /**
     * Rebuilt on each onAdEvent call; the macro supplier and onShown find the video view and close
     * button through it.
     */
    public RelativeLayout adContainer;

    public static Logger getLogger() {
        return log;
    }

    public static ExecutorService getSharedExecutor() {
        return sharedExecutor;
    }

    @SneakyThrows
    public VastVideoAd(Context context, SdkEnvironment adContext, Map<String, String> options, AdRequestCallback callback, ExecutorService executorService) {
        // Later option reads in this constructor go through getOptions(), except the not-executed
        // tracker lookup, which uses the options argument directly.
        super(options);

        // workExecutor and dispatcher each wrap the same executorService in their own ExecutorPool
        // and SerialExecutor, so playback setup does not share a queue with show-time tasks.
        this.workExecutor = new SerialExecutor(new ExecutorPool(executorService));
        this.executorService = executorService;
        this.dispatcher = new SerialExecutor(new ExecutorPool(executorService));
        // Both queues run their released tasks on dispatcher.
        this.taskQueue = new ShownTaskQueue(dispatcher);
        this.auxTaskQueue = new ShownTaskQueue(dispatcher);
        this.adContext = adContext;

        this.context = context;
        this.callback = callback;

        this.trackingUrls = new TrackingUrls(options);

        // A null, empty or whitespace-only VAST_BODY fails construction, so a body of only spaces
        // is rejected even when TRIM_BODY is off.
        String vastBody = getOptions().get("VAST_BODY");
        if ((vastBody == null) || (vastBody.trim().isEmpty())) {
            log.debug("Empty vast body");
            throw new AdFailureException("ERROR getting vast body");
        }

        // With SHOW_LOGS set to "true" (case-sensitive here), the raw body is logged in
        // 2048-character chunks. For a 5000-character body that is three calls, covering 0–2048,
        // 2048–4096 and 4096–5000.
        if ("true".equals(getOptions().get("SHOW_LOGS"))) {
            log.debug("CONTENTLOGZ ORIGINALCONTENTVAST:");
            int length = vastBody.length();
            int startIndex = 0;
            while (startIndex < length) {
                int endIndex = Math.min(length, startIndex + 2048);
                log.debug(vastBody.substring(startIndex, endIndex));
                startIndex += 2048;
            }
        }

        // The whitespace check above used a trimmed copy; this replaces the body itself, and only
        // when TRIM_BODY is "true".
        if ("true".equals(getOptions().get("TRIM_BODY"))) {
            vastBody = vastBody.trim();
        }
        // The regex matches a literal backslash followed by n. A body holding the two characters
        // \n gets a real line break in their place. This runs before backslash removal; in the
        // other order the escape would lose its backslash and leave a plain n.
        if ("true".equals(getOptions().get("REPLACE_NEWLINES"))) {
            vastBody = vastBody.replaceAll("\\\\n", "\n");
        }
        // The regex matches one backslash, so every backslash left in the body is dropped.
        if ("true".equals(getOptions().get("REMOVE_FORWARDSLASHES"))) {
            vastBody = vastBody.replaceAll("\\\\", "");
        }

        // Logs the body again after trimming and replacements, in the same 2048-character chunks,
        // so both forms can be compared.
        if ("true".equals(getOptions().get("SHOW_LOGS"))) {
            log.debug("CONTENTLOGZ VASTFINALBASE:");
            int length = vastBody.length();
            int startIndex = 0;
            while (startIndex < length) {
                int endIndex = Math.min(length, startIndex + 2048);
                log.debug(vastBody.substring(startIndex, endIndex));
                startIndex += 2048;
            }
        }

        this.vastParser = new VastParser(context, getOptions());
        // Parsing uses the cleaned body; a null result fails construction.
        this.vastResponse = vastParser.parse(vastBody);
        if (vastResponse == null) {
            log.debug("Couldn't extract configuration");
            throw new AdFailureException("ERROR parsing vast ad");
        }

        // This local shadows the field. The field is set only in the else branch, so for audio ads
        // this.mediaUrl stays null and onAdEvent picks playAudio.
        String mediaUrl = vastResponse.getMediaUrl();

        if (mediaUrl == null) {
            audioUrl = vastResponse.getAudioUrl();
            companionImageUrl = vastResponse.getCompanionImageUrl();
            // Either URL is enough to pass here, but playAudio throws AdFailureException when
            // audioUrl is null, so a response with only a companion image fails at render time
            // instead.
            if ((audioUrl == null) && (companionImageUrl == null)) {
                log.debug("Vast url was null");
                throw new AdFailureException("Failed to get ad URL");
            }
        } else {
            log.debug("extracted URL" + mediaUrl);
            this.mediaUrl = mediaUrl;
        }

        // Fixed at construction; the playhead supplier falls back to time elapsed since this
        // moment.
        final long startTime = System.currentTimeMillis();
        // The supplier gives the video view's current position when the container holds one.
        // Otherwise it gives milliseconds since construction: with no video view, 1500 ms after
        // the constructor it returns 1500.
        macroResolver = new MacroResolver(getOptions(), new AbstractSupplier<Long>() {
            @Override
            public Long get() {
                if (adContainer != null) {
                    VideoPlayerView renderView = (VideoPlayerView) adContainer.findViewById(ViewIds.VIDEO_VIEW);
                    if (renderView != null) {
                        return (long) renderView.getCurrentPosition();
                    }
                }
                return System.currentTimeMillis() - startTime;
            }
        });

        try {
            // Any value other than "true" in any case, including a missing option, yields false;
            // the catch only logs.
            omsdkEnabled = Boolean.parseBoolean(getOptions().get("OMSDK_ENABLED"));
        } catch (Exception exc) {
            log.debug("Unable to parse OMSDK_ENABLED: " + exc);
        }

        if (omsdkEnabled) {
            // OMSDK needs the environment's script; without it, OMSDK is turned off before
            // verifications are read.
            omsdkScript = SdkEnvironmentImpl.forAdData(adContext).getScript();
            if (omsdkScript == null) {
                omsdkEnabled = false;
            } else {
                adVerifications = getOptions().get("AD_VERIFICATIONS");
                // With neither the AD_VERIFICATIONS option nor response verifications present,
                // OMSDK is turned off, since the session would have nothing to load.
                if (((adVerifications == null) || (adVerifications.trim().isEmpty())) && ((vastResponse.getAdVerifications() == null) || (vastResponse.getAdVerifications().isEmpty()))) {
                    omsdkEnabled = false;
                    log.debug("omSDKAdVerifications: NONE");
                } else {
                    // Verifications from the VAST response come first; the list returned by
                    // toVerificationResources must accept addAll for the option verifications
                    // below.
                    verificationScripts = OmsdkVerificationConverter.toVerificationResources(OmsdkVerificationConverter.convertAdVerifications(vastResponse.getAdVerifications()));

                    // Option verifications are appended only when the option holds non-blank text.
                    if ((adVerifications != null) && (!adVerifications.trim().isEmpty())) {
                        verificationScripts.addAll(OmsdkVerificationConverter.toVerificationResources(OmsdkVerificationConverter.createOmsdkAdVerifications(adVerifications)));
                    }

                    log.debug("omSDKAdVerifications: ");
                    for (VerificationScriptResource verificationScriptResource : verificationScripts) {
                        log.debug("omSDKAdVerification: " + verificationScriptResource.getResourceUrl());
                    }
                }
            }

            // This block is reached only when OMSDK was requested and then turned off for lack of
            // a partner script or verifications. When OMSDK_ENABLED is false from the start, no
            // not-executed trackers fire. The collection returned for options must accept add().
            if (!omsdkEnabled) {
                try {
                    // Starts from trackers named in the options, then adds those from the response
                    // unless DONT_USE_VAST_VERIFICATIONNOTEXECUTED_TRACKERS is "true" in any case.
                    Collection<String> trackers = OmsdkVerificationConverter.getNotExecutedTrackers(options);
                    if (!"true".equalsIgnoreCase(getOptions().get("DONT_USE_VAST_VERIFICATIONNOTEXECUTED_TRACKERS"))) {
                        List<String> adVerificationNotExecutedTrackers = vastResponse.getVerificationNotExecutedTrackers();
                        for (int i = 0; i < adVerificationNotExecutedTrackers.size(); i++) {
                            log.debug("adVerificationNotExecutedTrackers: " + adVerificationNotExecutedTrackers.get(i));
                            String adVerificationNotExecutedTracker = adVerificationNotExecutedTrackers.get(i);
                            // The [REASON] macro becomes the literal "3"; for example
                            // "v?r=[REASON]" is sent as "v?r=3". Trackers without the macro go out
                            // unchanged.
                            if (adVerificationNotExecutedTracker.contains("[REASON]")) {
                                trackers.add(adVerificationNotExecutedTracker.replace("[REASON]", "3"));
                            } else {
                                trackers.add(adVerificationNotExecutedTracker);
                            }
                        }
                    }

                    // Macros are resolved before sending. Any exception in this block is logged
                    // and swallowed, so construction still succeeds.
                    TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackers));
                } catch (Exception e) {
                    log.debug("Failed firing AdVerificationsNotExecutedTracker.");
                }
            }
        }
    }

    /**
     * Deletes the cached video when the ad object is collected, in case neither onEnded nor
     * playVideo removed it.
     */
    @Override
    public void finalize() throws Throwable {
        VideoCache.deleteRecursive(videoFile);
        super.finalize();
    }

    @Override
    @SneakyThrows
    public void onAdEvent(final RenderCallbacks callback) {
        // A fresh container on each call; playback views, overlays and companions are all added to
        // it.
        adContainer = new RelativeLayout(context);
        // A session is opened only when OMSDK is on and none is active; the dismiss sequence nulls
        // adSession, which allows a new one later.
        if (omsdkEnabled && adSession == null) {
            try {
                // This local context is the OMSDK session context and shadows the Android Context
                // field inside this try block.
                AdSessionContext context = AdSessionContext.createNativeAdSessionContext(adContext.getPartner(), omsdkScript, verificationScripts, "");
                adSession = AdSession.createAdSession(AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, Owner.NATIVE, false), context);

                // The steps run in order: register the view, create the event objects, start the
                // session, then report loaded.
                adSession.registerAdView(adContainer);

                adEvents = AdEvents.createAdEvents(adSession);
                videoEvents = VideoEvents.createVideoEvents(adSession);
                adSession.start();

                double offset = 0;
                try {
                    // HIDE_VIDEO_CLOSE is read as the skip offset in seconds, so "5" gives 5.0. A
                    // missing or non-numeric value throws, is caught, and leaves the offset at 0.
                    offset = Double.valueOf(getOptions().get("HIDE_VIDEO_CLOSE"));
                    "true".equalsIgnoreCase(getOptions().get("HIDE_VIDEO_CLOSE_IN_SECONDS")); // result is not used
                } catch (Exception e) {
                    log.debug("vast couldn't get skip offset");
                }

                // The offset is narrowed to float; the ad is reported as skippable, autoplaying
                // and standalone.
                VastProperties vastProperties = VastProperties.createVastPropertiesForSkippableVideo((float) offset, true, Position.STANDALONE);

                videoEvents.loaded(vastProperties);
            } catch (Exception e) {
                e.printStackTrace();
                // Without its session or events, this ad is not measured.
                omsdkEnabled = false;
            }
        }

        // The macro resolver goes along with the container, so the host can expand macros with the
        // same playhead source.
        callback.onAdViewReady(new AdViewContainer(adContext, adContainer), new LifecycleCallback() {

            @Override
            public void onExpanded() {
                // onExpanded() only stretches the container to fill its parent.
                HtmlAdRenderer.fillParent(adContainer);
            }

            // Despite its name, this runs the dismiss sequence. It pauses the video or the
            // audio, reports a skip to OMSDK unless completion fired, then after 500 ms sends close
            // trackers, calls onFinished(true), releases the audio player and finishes the OMSDK
            // session.
            @Override
            public void onEnded() {
                // Pausing first stops playback before the 500 ms delay that follows.
                VideoPlayerView videoView = (VideoPlayerView) adContainer.findViewById(ViewIds.VIDEO_VIEW);
                if (videoView != null) {
                    videoView.pauseVideo();
                }
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }

                // The skip is reported only when no tracker exists or completion has not fired; a
                // session that has already seen completion gets no skip.
                if (omsdkEnabled) {
                    log.debug("OMSDK DEBUG videoStuff = " + progressTracker);
                    if (progressTracker != null) {
                        log.debug("OMSDK DEBUG videoStuff.getFiredCompleted() = " + progressTracker.hasFiredCompleted());
                    }

                    if ((progressTracker == null) || (!progressTracker.hasFiredCompleted())) {
                        try {
                            videoEvents.skipped();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        log.debug("OMSDK DEBUG videoStuff.getFiredCompleted() = true onDismiss");
                    }
                }

                // The delayed block runs on the main thread; callback here is the RenderCallbacks
                // given to onAdEvent.
                Handler handler = new MainThreadHandler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A HashSet merges both close URL sources, so a URL listed both in the
                        // options and in the response is fired once.
                        Collection<String> trackers = new HashSet<>();
                        if (trackingUrls != null) {
                            trackers.addAll(trackingUrls.getCloseUrls());
                        }
                        if (vastResponse != null) {
                            trackers.addAll(vastResponse.getCloseTrackingUrls());
                        }
                        TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackers));
                        callback.onFinished(true);
                        // The audio poll has ended by now, so the player can go.
                        if (audioPlayer != null) {
                            audioPlayer.release();
                        }

                        if (omsdkEnabled) {
                            log.debug("OMSDK DEBUG adSession.finish onDismiss");
                            // omsdkEnabled is re-read when the block runs; adSession is nulled
                            // after finish so a later onAdEvent can start a new session.
                            adSession.finish();
                            adSession = null;
                        }
                    }
                }, 500);

                // Runs at once, before the delayed block, so the cached file is removed while the
                // close trackers are still pending.
                VideoCache.deleteRecursive(videoFile);
            }
        }, macroResolver);
        // mediaUrl is set only when the response had a media URL, so it decides the ad type; the
        // constructor guarantees one of the first two branches for well-formed ads.
        if (mediaUrl != null) {
            playVideo(callback, adContainer);
        } else if ((audioUrl != null) || (companionImageUrl != null)) {
            playAudio(callback, adContainer);
        } else {
            throw new AdFailureException("Invalid ad type");
        }
    }

    /**
     * Marks a stream as started, then on the main thread builds a VideoPlayer in the container
     * with its progress tracker and click handler. Muted playback and progress polling are queued
     * until the ad is shown. It is called with the remote URL or with the cached file.
     */
    public void streamVideo(final Uri vastVideoURI, final RenderCallbacks callback, final RelativeLayout container) {
        streamStarted = true;

        // The player and its views must be built on the main thread, and streamVideo may be called
        // from the workExecutor thread.
        final Handler handler = new MainThreadHandler(Looper.getMainLooper());

        // Read once; when the response has no click-through URL, ClickHandler ignores taps.
        final String clickUrl = vastResponse.getClickThroughUrl();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The wrapper and its centered params are built now but used only after
                // completion, to hold the companion ad.
                final RelativeLayout.LayoutParams companionAdWrapperLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                companionAdWrapperLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                final RelativeLayout companionAdWrapper = new RelativeLayout(context);
                companionAdWrapper.setLayoutParams(companionAdWrapperLayoutParams);

                // The player is expected to put its view, with id VIDEO_VIEW, into the container,
                // since the next statement looks it up there.
                final VideoPlayer videoPlayer = new VideoPlayer(context, adContext, vastVideoURI, new Callback<Void, Void>() {
                    @Override
                    public Void call(Void v) {
                        return null;
                    }
                }, container, handler, executorService, null, 0, false);

                final VideoPlayerView videoView = (VideoPlayerView) container.findViewById(ViewIds.VIDEO_VIEW);
                // Each streamVideo call replaces progressTracker. Tracker work for streamed
                // video runs on the static single-thread executor.
                progressTracker = new VastProgressTracker(videoView, null, vastResponse, context, getSharedExecutor(), videoEvents, macroResolver);

                // The handler keeps the tracker created just above, so CLICK_AFTER_COMPLETE tests
                // this player's completion.
                videoPlayer.setTouchCallback(new ClickHandler(clickUrl, progressTracker, container, callback, videoPlayer));

                // Playback is held until onShown marks taskQueue shown, so hidden ads do not play.
                taskQueue.runWhenShown(new Runnable() {
                    public void run() {
                        getLogger().debug("player.mute and player.start VIDEO");
                        // Video starts muted; the OMSDK start below reports volume 0.
                        videoPlayer.mute();
                        videoPlayer.startPlayback();

                        // Counts from the moment playback was requested; the 30000 ms limit below
                        // is measured against it.
                        final AdTimer stopwatch = new AdTimer();
                        stopwatch.start();

                        // Polls every 100 ms. Before playback it waits for the first sign of
                        // playing; afterwards it drives the tracker until completion or a stop.
                        final Runnable progressCheck = new Runnable() {
                            // Kept per poll runnable, so OMSDK start is reported once for this
                            // player.
                            boolean started = false;

                            public void run() {
                                getLogger().debug("progressCheck fired VIDEO");
                                getLogger().debug("progressCheck fired VIDEO videoView.isPlaying() = " + videoView.isPlaying());
                                getLogger().debug("progressCheck fired VIDEO watch.getTime() = " + stopwatch.getElapsedMillis());
                                // The first pass that sees playback reports the OMSDK start with
                                // the view's duration.
                                if ((videoView.isPlaying()) && (!started)) {
                                    started = true;

                                    if (omsdkEnabled) {
                                        try {
                                            videoEvents.start(videoView.getDuration(), 0);
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Until playback is first seen, polling continues on handler every
                                // 100 ms. Once it has started, each pass runs the tracker
                                // check. If 30000 ms pass with no playback, the failure is
                                // reported and nothing reposts, so polling ends there.
                                if ((started) || (stopwatch.getElapsedMillis() >= 30000L)) {
                                    // Past the outer test, an unstarted poll takes this branch
                                    // only at exactly 30000 ms elapsed. At 30100 ms it reports
                                    // failure instead.
                                    if ((started) || (stopwatch.getElapsedMillis() <= 30000L)) {
                                        getLogger().debug("progressCheck fired VIDEO. Running videoStuff.check()");
                                        // Fires whatever quartile or completion trackers the
                                        // current position calls for.
                                        progressTracker.check();
                                        // Completion handling is considered when the tracker
                                        // has fired completion or playback has stopped. It is then
                                        // rechecked after 500 ms.
                                        if (progressTracker.hasFiredCompleted() || !videoView.isPlaying()) {
                                            // The 500 ms delay gives the tracker time to fire
                                            // completion before it is checked again.
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    // If completion still has not fired after 500 ms,
                                                    // polling ends without onFinished, the complete URLs
                                                    // or the companion ad.
                                                    if (!progressTracker.hasFiredCompleted()) {
                                                        getLogger().debug("Done but not completed");
                                                        return;
                                                    }
                                                    // Config complete URLs fire here, after the
                                                    // tracker's own completion, and then the renderer is
                                                    // told playback finished without a click.
                                                    TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getCompleteUrls()));
                                                    callback.onFinished(false);

                                                    // A companion ad appears only after completion; with
                                                    // none, the container keeps the finished player.
                                                    final CompanionAd companionAd = vastResponse.getCompanionAd();
                                                    if (companionAd != null) {
                                                        final String vastCompanionAdUrl = companionAd.getResourceUrl();
                                                        getLogger().debug("vastCompanionAdUrl = " + vastCompanionAdUrl);
                                                        // Covers the container with a black layer and a
                                                        // ClickthroughView, reports the click, and fires the
                                                        // companion's click trackers. The companion
                                                        // click-through is opened when it has one, otherwise
                                                        // the response click-through. With neither, only the
                                                        // overlay and trackers happen. Each tap repeats all
                                                        // of this.
                                                        final View.OnClickListener companionAdClickHandler = new View.OnClickListener() {
                                                            public void onClick(View v) {
                                                                getLogger().debug("derpderp clicked vast");
                                                                final RelativeLayout ad = (RelativeLayout) new ClickthroughView(context).getView();
                                                                final RelativeLayout blackout = new RelativeLayout(context);
                                                                blackout.setBackgroundColor(Color.BLACK);
                                                                container.addView(blackout);
                                                                container.addView(ad);

                                                                VastVideoAd.this.callback.adClicked();

                                                                TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(companionAd.getClickTrackingUrls()));
                                                                Intent intent = ((companionAd.getClickThroughUrl() != null) ? new Intent(Intent.ACTION_VIEW, Uri.parse(companionAd.getClickThroughUrl()))
                                                                        : ((vastResponse.getClickThroughUrl() != null) ? new Intent(Intent.ACTION_VIEW, Uri.parse(vastResponse.getClickThroughUrl())) : null));

                                                                if (intent != null) {
                                                                    // Starting an activity from a non-Activity context
                                                                    // needs FLAG_ACTIVITY_NEW_TASK; the other two flags
                                                                    // keep the browser out of recents and history.
                                                                    if (!(context instanceof Activity)) {
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                    }
                                                                    Handler mainThreadHandler = new MainThreadHandler();
                                                                    // The browser opens 100 ms later on the main thread.
                                                                    mainThreadHandler.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            context.startActivity(intent);
                                                                        }
                                                                    }, 100L);
                                                                }
                                                            }

                                                        };

                                                        getLogger().debug("vastCompanionAd COMPANION_AD_IMAGE = " + getOptions().get("COMPANION_AD_IMAGE"));
                                                        // With COMPANION_AD_IMAGE "true", the resource is
                                                        // downloaded and shown as a bitmap; otherwise it is
                                                        // loaded in a WebView.
                                                        if ("true".equalsIgnoreCase(getOptions().get("COMPANION_AD_IMAGE"))) {
                                                            // The download runs on workExecutor; any failure is
                                                            // printed and no companion is shown.
                                                            workExecutor.execute(new Runnable() {
                                                                public void run() {
                                                                    try {
                                                                        URL url = new URL(vastCompanionAdUrl);
                                                                        InputStream input = url.openConnection().getInputStream();
                                                                        // BitmapFactory returns null for data it cannot
                                                                        // decode, which leaves the ImageView empty but still
                                                                        // clickable.
                                                                        final Bitmap bitmap = BitmapFactory.decodeStream(input);
                                                                        input.close();

                                                                        // View changes are posted back to the main thread,
                                                                        // which Android requires for touching views.
                                                                        handler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                ViewGroup.LayoutParams imageLayoutParams;

                                                                                getLogger().debug("vastCompanionAd COMPANION_AD_IMAGE = true 2");
                                                                                final ImageView companionImage = new ImageView(context);
                                                                                companionImage.setImageBitmap(bitmap);
                                                                                companionImage.setBackgroundColor(Color.BLACK);
                                                                                companionImage.setAdjustViewBounds(true);
                                                                                companionImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                                                                companionImage.setOnClickListener(companionAdClickHandler);

                                                                                // Either side may be null; companionPx turns a null
                                                                                // side into WRAP_CONTENT.
                                                                                Integer widthDp = companionAd.getWidth();
                                                                                Integer heightDp = companionAd.getHeight();

                                                                                // COMPANION_AD_SCALE stretches the image to the
                                                                                // width and wraps its height, ignoring the VAST
                                                                                // size.
                                                                                if ("true".equalsIgnoreCase(getOptions().get("COMPANION_AD_SCALE"))) {
                                                                                    imageLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                } else {
                                                                                    // Custom sizes are raw pixels, not dp. If WIDTH is
                                                                                    // "300" but HEIGHT is missing, parseInt(null) throws
                                                                                    // and the VAST dp size is used instead.
                                                                                    String customWidth = getOptions().get("COMPANION_AD_SIZE_WIDTH");
                                                                                    if (customWidth != null) {
                                                                                        try {
                                                                                            int width = Integer.parseInt(customWidth);
                                                                                            int height = Integer.parseInt(getOptions().get("COMPANION_AD_SIZE_HEIGHT"));
                                                                                            imageLayoutParams = new ViewGroup.LayoutParams(width, height);
                                                                                        } catch (Exception e) {
                                                                                            int widthPx = companionPx(widthDp);
                                                                                            int heightPx = companionPx(heightDp);
                                                                                            imageLayoutParams = new ViewGroup.LayoutParams(widthPx, heightPx);
                                                                                        }
                                                                                    } else {
                                                                                        int widthPx = companionPx(widthDp);
                                                                                        int heightPx = companionPx(heightDp);
                                                                                        imageLayoutParams = new ViewGroup.LayoutParams(widthPx, heightPx);
                                                                                    }
                                                                                }

                                                                                companionImage.setLayoutParams(imageLayoutParams);
                                                                                RelativeLayout.LayoutParams centeredLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                                                // Clearing the container removes the finished player
                                                                                // and any click overlay before the companion is
                                                                                // added.
                                                                                container.removeAllViews();
                                                                                companionAdWrapper.addView(companionImage, centeredLayoutParams);
                                                                                container.addView(companionAdWrapper);
                                                                                // Re-applies the centered wrapper params after
                                                                                // adding, so the companion sits in the middle of the
                                                                                // container.
                                                                                container.updateViewLayout(companionAdWrapper, companionAdWrapperLayoutParams);
                                                                                companionImage.bringToFront();

                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });

                                                        } else {
                                                            // The URL is loaded before the client is set; with a
                                                            // WebViewClient in place, links followed inside the
                                                            // page stay in the WebView.
                                                            final WebView webView = new WebView(context);

                                                            webView.loadUrl(vastCompanionAdUrl);
                                                            webView.setWebViewClient(new WebViewClient());
                                                            getLogger().debug("vastCompanionAdUrl using webview = " + vastCompanionAdUrl);
                                                            webView.setBackgroundColor(Color.BLACK);
                                                            // Does the same click handling on each finger lift.
                                                            // It returns true only when an intent was built, so
                                                            // otherwise the WebView still gets the touch.
                                                            webView.setOnTouchListener(new View.OnTouchListener() {
                                                                @Override
                                                                public boolean onTouch(View v, MotionEvent event) {
                                                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                                                        getLogger().debug("derpderp clicked vast");
                                                                        final RelativeLayout ad = (RelativeLayout) new ClickthroughView(context).getView();
                                                                        final RelativeLayout blackout = new RelativeLayout(context);
                                                                        blackout.setBackgroundColor(Color.BLACK);
                                                                        container.addView(blackout);
                                                                        container.addView(ad);

                                                                        VastVideoAd.this.callback.adClicked();

                                                                        TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(companionAd.getClickTrackingUrls()));
                                                                        Intent intent = ((companionAd.getClickThroughUrl() != null) ? new Intent(Intent.ACTION_VIEW, Uri.parse(companionAd.getClickThroughUrl()))
                                                                                : ((vastResponse.getClickThroughUrl() != null) ? new Intent(Intent.ACTION_VIEW, Uri.parse(vastResponse.getClickThroughUrl())) : null));

                                                                        if (intent != null) {
                                                                            if (!(context instanceof Activity)) {
                                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                            }
                                                                            Handler mainThreadHandler = new MainThreadHandler();
                                                                            mainThreadHandler.postDelayed(new Runnable() {
                                                                                public void run() {
                                                                                    context.startActivity(intent);
                                                                                }
                                                                            }, 100L);
                                                                            return true;
                                                                        }
                                                                    }
                                                                    return false;
                                                                }
                                                            });

                                                            RelativeLayout.LayoutParams layoutParams;
                                                            // dp sizes are converted only when both are present;
                                                            // otherwise the WebView wraps its content on both
                                                            // sides.
                                                            if ((companionAd.getWidth() != null) && (companionAd.getHeight() != null)) {
                                                                int widthDp = companionAd.getWidth();
                                                                int heightDp = companionAd.getHeight();
                                                                int widthPx = DensityUtil.dpToPx(context.getResources(), widthDp);
                                                                int heightPx = DensityUtil.dpToPx(context.getResources(), heightDp);
                                                                layoutParams = new RelativeLayout.LayoutParams(widthPx, heightPx);
                                                            } else {
                                                                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                            }
                                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                            container.removeAllViews();
                                                            companionAdWrapper.addView(webView, layoutParams);
                                                            container.addView(companionAdWrapper);
                                                            container.updateViewLayout(companionAdWrapper, companionAdWrapperLayoutParams);
                                                            webView.bringToFront();
                                                        }
                                                    }
                                                }
                                            }, 500L);
                                        } else {
                                            // While playback continues, later checks go through
                                            // the ad context's handler, not the main-thread handler
                                            // used before start.
                                            adContext.getHandler().postDelayed(this, 100L);
                                        }
                                    } else {
                                        // Reached when 30000 ms pass without playback; no repost
                                        // follows, so polling stops after reporting failure.
                                        callback.onFailure(new AdFailureException("failed to start"));
                                    }
                                } else {
                                    // Before playback starts, polling stays on the main-thread
                                    // handler at 100 ms intervals.
                                    handler.postDelayed(this, 100L);
                                }
                            }
                        };

                        // The first pass goes through the ad context's handler. startPlayback then
                        // applies player settings; it gets no MediaPlayer here, so it does not
                        // touch volume.
                        adContext.getHandler().post(progressCheck);
                        startPlayback(progressTracker, videoView, callback, null, container);
                    }
                });
            }
        });
    }

    /**
     * onShown on macroResolver runs before markShown releases the runWhenShown tasks queued on
     * taskQueue.
     */
    @Override
    public void onShown() {
        macroResolver.markShown();

        // Once shown, the container sits in the host's layout, which holds the close button.
        if (omsdkEnabled && adSession != null) {
            try {
                // The close button lives in the host layout above the container, so the search
                // starts at the root view. Registering it as a friendly obstruction keeps it from
                // counting against viewability.
                if (ViewUtils.hasCloseButton((ViewGroup) adContainer.getRootView())) {
                    View closeButton = adContainer.getRootView().findViewById(ViewIds.CLOSE_BUTTON);
                    adSession.addFriendlyObstruction(closeButton);
                }
            } catch (Exception e) {
                log.debug("vast couldn't get close button for omsdk");
            }
        }

        log.debug("VAST adViewShown()");
        // Releases the tasks queued with runWhenShown; it comes last so macros already see the ad
        // as shown.
        taskQueue.markShown();
    }

    /**
     * Rejects ads without an audio URL. It then runs on workExecutor: it fires impressions,
     * prepares the player, downloads the companion image, and posts to the main thread to build
     * the clickable image view and the progress poll.
     */
    public final void playAudio(final RenderCallbacks callback, final RelativeLayout container) throws AdFailureException {
        if (audioUrl == null) {
            throw new AdFailureException("failed");
        }

        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Impressions and the start are reported as for video.
                    if ("true".equalsIgnoreCase(getOptions().get("IMPRESSIONS_ON_LOAD"))) {
                        // When IMPRESSIONS_ON_LOAD is "true", impressions go out now; fireStarted
                        // skips them later.
                        fireImpression(vastResponse);
                    }
                    // Start trackers wait for the ad to be shown, like the video path.
                    taskQueue.runWhenShown(new Runnable() {
                        public void run() {
                            fireStarted(callback);
                        }
                    });

                    final String vastAudioUrl = audioUrl;
                    final MediaPlayer player = new MediaPlayer();
                    // This is the same music stream whose volume startPlayback adjusts.
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        player.setDataSource(vastAudioUrl);
                        // prepare() blocks until the stream is ready, which is why this runs on a
                        // worker thread and not the main thread.
                        player.prepare();
                    } catch (IOException e) {
                        // The player is released before the IOException reaches the outer catch,
                        // which reports onFailure.
                        player.release();
                        throw e;
                    }
                    // Assigned only after prepare succeeds, so onEnded pauses and releases only a
                    // prepared player.
                    audioPlayer = player;

                    String vastCompanionAdUrl = null;
                    // companionImageUrl, taken from the VAST companion image, is preferred over the
                    // companion ad's resource URL.
                    if (companionImageUrl != null) {
                        vastCompanionAdUrl = companionImageUrl;
                    } else if ((vastResponse.getCompanionAd() != null) && (vastResponse.getCompanionAd().getResourceUrl() != null)) {
                        vastCompanionAdUrl = vastResponse.getCompanionAd().getResourceUrl();
                    }

                    // a failed image download only drops the companion image
                    Bitmap downloadedBitmap = null;
                    if (vastCompanionAdUrl != null) {
                        try {
                            URL url = new URL(vastCompanionAdUrl);
                            // A failed download or bad URL is logged and leaves the bitmap null;
                            // the audio still plays.
                            byte[] imageBytes = HttpClient.download(url, new HashMap<String, String>());
                            // decodeByteArray returns null when the bytes are not an image.
                            downloadedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        } catch (MalformedURLException e) {
                            getLogger().error("ERROR", e);
                        } catch (IOException e) {
                            getLogger().error("ERROR", e);
                        } catch (ConfigException e) {
                            getLogger().error("ERROR", e);
                        }
                    }
                    final Bitmap companionAdBitmap = downloadedBitmap;

                    final Handler handler = new MainThreadHandler(Looper.getMainLooper());
                    // Prefers the response click-through and falls back to the companion's. The
                    // companion click handlers below use the opposite order.
                    final String clickUrl = (vastResponse.getClickThroughUrl() != null) ? vastResponse.getClickThroughUrl() : ((vastResponse.getCompanionAd() != null) && (vastResponse.getCompanionAd().getClickThroughUrl() != null)) ? vastResponse.getCompanionAd().getClickThroughUrl() : null;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams companionAdWrapperLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            companionAdWrapperLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                            RelativeLayout companionAdWrapper = new RelativeLayout(context);
                            companionAdWrapper.setLayoutParams(companionAdWrapperLayoutParams);
                            ImageView companionImage;


                            companionImage = new ImageView(context);
                            companionImage.setOnClickListener(new View.OnClickListener() {
                                // Guards this listener so a second tap neither fires trackers
                                // again nor opens another browser. With no click-through URL,
                                // taps do nothing, as on the video.
                                boolean clicked = false;

                                public void onClick(View v) {
                                    if (clicked || clickUrl == null)
                                        return;
                                    // With FIRE_COMPLETES_ON_CLICK "true", a click counts as
                                    // completion for the config's complete URLs.
                                    if ("true".equalsIgnoreCase(getOptions().get("FIRE_COMPLETES_ON_CLICK"))) {
                                        TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getCompleteUrls()));
                                    }

                                    // The renderer hears about the finish before the click is
                                    // reported and trackers fire.
                                    callback.onFinished(false);

                                    VastVideoAd.this.callback.adClicked();

                                    TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getClickUrls()));
                                    TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(vastResponse.getClickTrackingUrls()));
                                    if (player != null) {
                                        // Stopping the player here leaves it stopped, and the
                                        // progress poll then sees it not playing.
                                        player.stop();
                                    }
                                    clicked = true;
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                                    // The new-task flag is set whatever the context type, and the
                                    // browser opens at once rather than after a delay.
                                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    browserIntent.setData(Uri.parse(clickUrl));

                                    context.startActivity(browserIntent);
                                }
                            });
                            // Without a bitmap, the ImageView stays blank but keeps its click
                            // listener.
                            if (companionAdBitmap != null) {
                                companionImage.setImageBitmap(companionAdBitmap);
                            }
                            RelativeLayout.LayoutParams companionAdImageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            companionAdImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            companionAdWrapper.addView(companionImage, companionAdImageLayoutParams);
                            companionAdWrapper.setBackgroundColor(Color.BLACK);
                            // The wrapper is added over whatever the container already holds;
                            // nothing is removed until a companion replaces it.
                            container.addView(companionAdWrapper);

                            // Audio tracker work runs on workExecutor, not on the static
                            // executor used for video.
                            progressTracker = new VastProgressTracker(null, player, vastResponse, context, workExecutor, videoEvents, macroResolver);

                            getLogger().debug("player.mute and player.start AUDIO");
                            // As in the video path, the stopwatch starts once the view is shown.
                            final AdTimer stopwatch = new AdTimer();
                            // The stopwatch starts only when the ad is shown, so the 30000 ms
                            // limit counts from visibility.
                            taskQueue.runWhenShown(new Runnable() {
                                public void run() {
                                    stopwatch.start();
                                    // Same scheme as the video poll: wait for playback on the main
                                    // handler, then check the tracker every 100 ms through the ad
                                    // context's handler.
                                    final Runnable progressCheck = new Runnable() {
                                        // Becomes true on the first pass that sees the player
                                        // playing and then stays true after the audio ends.
                                        boolean started = false;

                                        public void run() {
                                            getLogger().debug("progressCheck fired AUDIO");

                                            if (player.isPlaying()) {
                                                started = true;
                                            }
                                            // Once the player has been seen playing, each pass
                                            // runs the tracker check. If it has not played
                                            // 30000 ms after the view was shown, this branch
                                            // reports failure and stops polling.
                                            if ((started) || (player.isPlaying()) || (stopwatch.getElapsedMillis() >= 30000L)) {
                                                // Failure needs more than 30000 ms with no playback.
                                                // At exactly 30000 ms the check branch runs instead.
                                                // No repost follows a failure.
                                                if (!started && stopwatch.getElapsedMillis() > 30000L) {
                                                    callback.onFailure(new AdFailureException("failed to start"));
                                                } else {
                                                    getLogger().debug("progressCheck fired AUDIO. Running videoStuff.check()");
                                                    // The tracker reads the MediaPlayer position, as
                                                    // this tracker was built with a player and no video
                                                    // view.
                                                    progressTracker.check();
                                                    // Completion handling is considered once the
                                                    // tracker has fired completion or the player is
                                                    // no longer playing.
                                                    if (progressTracker.hasFiredCompleted() || !player.isPlaying()) {
                                                        // Waits 500 ms so completion can fire before it is
                                                        // checked again; without completion, polling ends
                                                        // here.
                                                        handler.postDelayed(new Runnable() {
                                                            public void run() {
                                                                if (!progressTracker.hasFiredCompleted()) {
                                                                    getLogger().debug("Done but not completed");
                                                                    return;
                                                                }
                                                                // The same finish steps as video: complete URLs,
                                                                // onFinished(false), then the companion ad if the
                                                                // response has one.
                                                                TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getCompleteUrls()));
                                                                callback.onFinished(false);

                                                                final CompanionAd companionAd = vastResponse.getCompanionAd();

                                                                if (companionAd != null) {
                                                                    final String vastCompanionAdUrl = companionAd.getResourceUrl();
                                                                    getLogger().debug("vastCompanionAdUrl = " + vastCompanionAdUrl);
                                                                    // The same overlay, tracking and browser steps as
                                                                    // the video companion click, repeated on every tap.
                                                                    View.OnClickListener companionAdClickHandler = new View.OnClickListener() {
                                                                        public void onClick(View v) {
                                                                            getLogger().debug("derpderp clicked vast");
                                                                            final RelativeLayout ad = (RelativeLayout) new ClickthroughView(context).getView();
                                                                            final RelativeLayout blackout = new RelativeLayout(context);
                                                                            blackout.setBackgroundColor(Color.BLACK);
                                                                            container.addView(blackout);
                                                                            container.addView(ad);

                                                                            VastVideoAd.this.callback.adClicked();

                                                                            TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(companionAd.getClickTrackingUrls()));
                                                                            Intent intent = ((companionAd.getClickThroughUrl() != null) ? new Intent(Intent.ACTION_VIEW, Uri.parse(companionAd.getClickThroughUrl()))
                                                                                    : ((vastResponse.getClickThroughUrl() != null) ? new Intent(Intent.ACTION_VIEW, Uri.parse(vastResponse.getClickThroughUrl())) : null));

                                                                            if (intent != null) {
                                                                                if (!(context instanceof Activity)) {
                                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                                }
                                                                                Handler mainThreadHandler = new MainThreadHandler();
                                                                                mainThreadHandler.postDelayed(new Runnable() {
                                                                                    public void run() {
                                                                                        context.startActivity(intent);
                                                                                    }
                                                                                }, 100L);
                                                                            }
                                                                        }
                                                                    };

                                                                    getLogger().debug("vastCompanionAd COMPANION_AD_IMAGE = " + getOptions().get("COMPANION_AD_IMAGE"));
                                                                    if ("true".equalsIgnoreCase(getOptions().get("COMPANION_AD_IMAGE"))) {
                                                                        // Downloads on workExecutor and posts the view work
                                                                        // to the main thread; failures are printed and the
                                                                        // audio image view stays.
                                                                        workExecutor.execute(new Runnable() {
                                                                            public void run() {
                                                                                try {
                                                                                    URL url = new URL(vastCompanionAdUrl);
                                                                                    InputStream input = url.openConnection().getInputStream();
                                                                                    final Bitmap bitmap = BitmapFactory.decodeStream(input);
                                                                                    input.close();

                                                                                    handler.post(new Runnable() {
                                                                                        public void run() {
                                                                                            ViewGroup.LayoutParams ivParams;
                                                                                            getLogger().debug("vastCompanionAd COMPANION_AD_IMAGE = true 2");
                                                                                            final ImageView companionImage = new ImageView(context);
                                                                                            companionImage.setImageBitmap(bitmap);
                                                                                            companionImage.setBackgroundColor(Color.BLACK);
                                                                                            companionImage.setAdjustViewBounds(true);
                                                                                            companionImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                                                                            companionImage.setOnClickListener(companionAdClickHandler);
                                                                                            Integer widthDp = companionAd.getWidth();
                                                                                            Integer heightDp = companionAd.getHeight();

                                                                                            // Scaling and custom-size rules match the video
                                                                                            // companion; custom sizes are pixels and fall back
                                                                                            // to VAST dp on any parse error.
                                                                                            if ("true".equalsIgnoreCase(getOptions().get("COMPANION_AD_SCALE"))) {
                                                                                                ivParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                            } else {
                                                                                                if (getOptions().get("COMPANION_AD_SIZE_WIDTH") != null) {
                                                                                                    try {
                                                                                                        int width = Integer.parseInt(getOptions().get("COMPANION_AD_SIZE_WIDTH"));
                                                                                                        int height = Integer.parseInt(getOptions().get("COMPANION_AD_SIZE_HEIGHT"));
                                                                                                        ivParams = new ViewGroup.LayoutParams(width, height);
                                                                                                    } catch (Exception e) {
                                                                                                        int widthPx = companionPx(widthDp);
                                                                                                        int heightPx = companionPx(heightDp);
                                                                                                        ivParams = new ViewGroup.LayoutParams(widthPx, heightPx);
                                                                                                    }
                                                                                                } else {
                                                                                                    int widthPx = companionPx(widthDp);
                                                                                                    int heightPx = companionPx(heightDp);
                                                                                                    ivParams = new ViewGroup.LayoutParams(widthPx, heightPx);
                                                                                                }
                                                                                            }
                                                                                            companionImage.setLayoutParams(ivParams);

                                                                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                                                            // Removes the audio image view and overlays before
                                                                                            // the companion goes in.
                                                                                            container.removeAllViews();
                                                                                            companionAdWrapper.addView(companionImage, layoutParams);
                                                                                            container.addView(companionAdWrapper);
                                                                                            container.updateViewLayout(companionAdWrapper, companionAdWrapperLayoutParams);
                                                                                            companionImage.bringToFront();
                                                                                        }
                                                                                    });
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        });
                                                                    } else {
                                                                        final WebView webView = new WebView(context);
                                                                        webView.loadUrl(vastCompanionAdUrl);
                                                                        webView.setWebViewClient(new WebViewClient());
                                                                        getLogger().debug("vastCompanionAdUrl using webview = " + vastCompanionAdUrl);
                                                                        webView.setBackgroundColor(Color.BLACK);
                                                                        webView.setOnTouchListener(new View.OnTouchListener() {
                                                                            @Override
                                                                            public boolean onTouch(View v, MotionEvent event) {
                                                                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                                                                    getLogger().debug("derpderp clicked vast");
                                                                                    final RelativeLayout ad = (RelativeLayout) new ClickthroughView(context).getView();
                                                                                    final RelativeLayout blackout = new RelativeLayout(context);
                                                                                    blackout.setBackgroundColor(Color.BLACK);
                                                                                    container.addView(blackout);
                                                                                    container.addView(ad);

                                                                                    VastVideoAd.this.callback.adClicked();

                                                                                    TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(companionAd.getClickTrackingUrls()));
                                                                                    Intent intent = ((companionAd.getClickThroughUrl() != null) ? new Intent(Intent.ACTION_VIEW, Uri.parse(companionAd.getClickThroughUrl()))
                                                                                            : ((vastResponse.getClickThroughUrl() != null) ? new Intent(Intent.ACTION_VIEW, Uri.parse(vastResponse.getClickThroughUrl())) : null));

                                                                                    if (intent != null) {
                                                                                        if (!(context instanceof Activity)) {
                                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                                        }
                                                                                        Handler mainThreadHandler = new MainThreadHandler();
                                                                                        mainThreadHandler.postDelayed(new Runnable() {
                                                                                            public void run() {
                                                                                                context.startActivity(intent);
                                                                                            }
                                                                                        }, 100L);
                                                                                        return true;
                                                                                    }
                                                                                }
                                                                                return false;
                                                                            }
                                                                        });

                                                                        // Each side is converted on its own, so a companion
                                                                        // missing only its height gets a fixed width and a
                                                                        // wrapped height. In the video path, a missing side
                                                                        // makes both wrap.
                                                                        Integer widthDp = companionAd.getWidth();
                                                                        Integer heightDp = companionAd.getHeight();
                                                                        int widthPx = companionPx(widthDp);
                                                                        int heightPx = companionPx(heightDp);
                                                                        RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(widthPx, heightPx);
                                                                        wvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                                        container.removeAllViews();
                                                                        companionAdWrapper.addView(webView, wvParams);
                                                                        container.addView(companionAdWrapper);
                                                                        container.updateViewLayout(companionAdWrapper, companionAdWrapperLayoutParams);
                                                                        webView.bringToFront();
                                                                    }
                                                                }
                                                            }
                                                        }, 500L);
                                                    } else {
                                                        // While audio keeps playing, later checks go through
                                                        // the ad context's handler.
                                                        adContext.getHandler().postDelayed(this, 100L);
                                                    }
                                                }
                                            } else {
                                                // Until the player is seen playing, polling stays on
                                                // the main handler.
                                                handler.postDelayed(this, 100L);
                                            }
                                        }
                                    };
                                    // Polling starts before startPlayback; passes that run before
                                    // the player starts fall to the repost branch.
                                    adContext.getHandler().post(progressCheck);
                                    // Passing the player makes startPlayback adjust volume, start
                                    // it and report the OMSDK start.
                                    startPlayback(progressTracker, null, callback, player, container);
                                }
                            });
                        }
                    });
                } catch (FileNotFoundException e) {
                    // The IOException from prepare, rethrown above, lands in one of these catches
                    // and is reported as onFailure.
                    getLogger().error("ERROR:", e);
                    callback.onFailure(new AdFailureException("FILE NOT FOUND", e));
                } catch (MalformedURLException e) {
                    getLogger().error("ERROR:", e);
                    callback.onFailure(new AdFailureException("MalformedURLException", e));
                } catch (IOException e) {
                    getLogger().error("ERROR:", e);
                    callback.onFailure(new AdFailureException("IOException", e));
                }
            }
        });
    }

    /**
     * Runs on workExecutor. It may fire impressions, queues the show-time tasks, then caches the
     * video unless ALWAYS_STREAM is set. The cached file is played only if no stream has taken
     * over since the ad was shown.
     */
    public final void playVideo(final RenderCallbacks callback, final RelativeLayout container) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("true".equalsIgnoreCase(getOptions().get("IMPRESSIONS_ON_LOAD"))) {
                        // Impressions fire on load only when IMPRESSIONS_ON_LOAD is "true";
                        // otherwise fireStarted sends them once shown.
                        fireImpression(vastResponse);
                    }

                    // Both tasks are queued on taskQueue and run only after onShown marks
                    // it shown.
                    taskQueue.runWhenShown(new Runnable() {
                        public void run() {
                            fireStarted(callback);

                            // STREAM_BEFORE_LOAD streams the remote URL only if caching has not
                            // finished by the time the ad is shown.
                            if ((videoFile == null) && ("true".equalsIgnoreCase(getOptions().get("STREAM_BEFORE_LOAD")))) {
                                streamVideo(Uri.parse(mediaUrl), callback, container);
                            }

                            // ALWAYS_STREAM plays the remote URL and, by returning below, skips
                            // caching entirely.
                            if ("true".equalsIgnoreCase(getOptions().get("ALWAYS_STREAM"))) {
                                streamVideo(Uri.parse(mediaUrl), callback, container);
                            }
                        }
                    });

                    taskQueue.runWhenShown(new Runnable() {
                        @Override
                        public void run() {
                            Handler mainHandler = new MainThreadHandler(Looper.getMainLooper());
                            // Player settings are applied on the main thread after the ad is
                            // shown.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AdPlaybackHelper.applySettings(container, getOptions());
                                }
                            });
                        }
                    });

                    if ("true".equalsIgnoreCase(getOptions().get("ALWAYS_STREAM"))) {
                        return;
                    }

                    String maxVids = getOptions().get("MAX_VIDS");
                    if (maxVids == null) {
                        // Without MAX_VIDS, the cache gets a limit of 5.
                        maxVids = "5";
                    }
                    int maxCount = Integer.valueOf(maxVids);
                    // Blocks this worker thread until the file is cached; the ad may be shown in
                    // the meantime.
                    videoFile = VideoCache.cacheVideo(context, mediaUrl, maxCount);

                    // If the ad is not yet shown, the cached file is streamed and playback waits
                    // in taskQueue. If it is shown but no stream started, the file is streamed
                    // now. If it is shown and a remote stream already runs, the file is deleted
                    // below.
                    if (!(taskQueue.isShown()) || !(streamStarted)) {
                        streamVideo(Uri.fromFile(videoFile), callback, container);
                        return;
                    }
                    VideoCache.deleteRecursive(videoFile);
                } catch (FileNotFoundException e) {
                    getLogger().error("ERROR:", e);
                    callback.onFailure(new AdFailureException("FILE NOT FOUND", e));
                } catch (MalformedURLException e) {
                    getLogger().error("ERROR:", e);
                    callback.onFailure(new AdFailureException("MalformedURLException", e));
                } catch (IOException e) {
                    getLogger().error("ERROR:", e);
                    callback.onFailure(new AdFailureException("IOException", e));
                }
            }
        });
    }

    /**
     * A companion's side in pixels from its size in dp, or WRAP_CONTENT when the response gives
     * none.
     */
    public final int companionPx(Integer dp) {
        // Null gives WRAP_CONTENT for that side alone; a present value goes through DensityUtil.
        return dp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : DensityUtil.dpToPx(context.getResources(), dp);
    }

    /**
     * Once the ad is shown: the config's start URLs, onVideoStarted, then the impressions unless
     * IMPRESSIONS_ON_LOAD sent them on load.
     */
    public final void fireStarted(RenderCallbacks callback) {
        // Start URLs from the options fire before the renderer is told the video started.
        TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getStartUrls()));

        callback.onVideoStarted();
        if (!"true".equalsIgnoreCase(getOptions().get("IMPRESSIONS_ON_LOAD"))) {
            fireImpression(vastResponse);
        }
    }

    /**
     * Response impressions and the OMSDK impression need a non-null response; the config
     * impression URLs fire either way. Exactly one of playVideo, playAudio or fireStarted calls
     * this, depending on IMPRESSIONS_ON_LOAD.
     */
    public final void fireImpression(VastResponse vastResponse) {
        if (vastResponse != null) {
            TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(vastResponse.getImpUrls()));
            if (omsdkEnabled) {
                try {
                    // OMSDK state errors are printed and ignored, so the URL impressions still go
                    // out.
                    adEvents.impressionOccurred();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getImpUrls()));
    }

    /**
     * For audio, it clamps the music stream volume, starts the player and reports the OMSDK start;
     * for both paths it then applies player settings. The video path passes no MediaPlayer, so
     * only the settings step runs.
     */
    public final void startPlayback(final VastProgressTracker progressTracker, final /*Nullable*/ VideoPlayerView videoView, final RenderCallbacks callback, MediaPlayer mediaPlayer, RelativeLayout container) {
        if (mediaPlayer != null) {
            log.debug("starting mediaPlayer");
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The floor is a tenth of the maximum but at least 1, and the target is half. With a
            // maximum of 15, the floor is 1 and the target 7. With a maximum of 5, the floor
            // becomes 1 and the target 2.
            int min = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.1d);
            if (min == 0) {
                min = 1;
            }
            int volume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5d);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume above the target or at or below the floor is set to the target. With a
            // maximum of 15, a level of 10 or of 1 becomes 7, while 4 stays 4.
            if ((streamVolume > volume) || (streamVolume <= min)) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
            }
            mediaPlayer.start();

            if (omsdkEnabled) {
                try {
                    videoEvents.start(mediaPlayer.getDuration(), 0);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs for both ad types; the video view is null on the audio path.
        AdPlaybackHelper.applySettings(container, videoView, getOptions());
    }

    /**
     * Handles taps on the streaming video player; it holds the progress tracker and container current at
     * the time it was created.
     */
    class ClickHandler implements Callback<Void, Void> {
        public final VideoPlayer player;
        public final RenderCallbacks callback;
        public final RelativeLayout container;
        public final VastProgressTracker progressTracker;
        public final String clickUrl;

        public ClickHandler(String clickUrl, VastProgressTracker progressTracker, RelativeLayout container, RenderCallbacks callback, VideoPlayer player) {
            this.player = player;
            this.callback = callback;
            this.container = container;
            this.progressTracker = progressTracker;
            this.clickUrl = clickUrl;
        }

        @Override
        public Void call(Void v) {
            // Without a click-through URL, taps do nothing.
            if (clickUrl != null) {
                // With CLICK_AFTER_COMPLETE set to "true", taps are ignored until the tracker
                // has fired completion.
                if ((!(progressTracker.hasFiredCompleted())) && ("true".equals(getOptions().get("CLICK_AFTER_COMPLETE")))) {
                    return null;
                }

                getLogger().debug("Video clicked");

                // clickHandled belongs to the ad, not the handler, so only the first handled tap
                // acts, even across players from repeated streamVideo calls.
                if (!(clickHandled)) {
                    // A handled click counts as completion: complete URLs fire and the renderer is
                    // told playback finished, before the click is reported.
                    TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getCompleteUrls()));
                    callback.onFinished(false);
                    clickHandled = true;

                    VastVideoAd.this.callback.adClicked();

                    getLogger().debug("Video click HANDLED");
                    // Both the config click URLs and the response click-tracking URLs fire, after
                    // macros are resolved.
                    TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(trackingUrls.getClickUrls()));
                    TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macroResolver.resolveMacros(vastResponse.getClickTrackingUrls()));
                    // Pauses only a playing video; a finished or paused video is left alone.
                    if (player.getVideoView().isPlaying()) {
                        player.getVideoView().pauseVideo();
                    }
                    final RelativeLayout layout = (RelativeLayout) new ClickthroughView(context).getView();
                    final RelativeLayout blackout = new RelativeLayout(context);
                    blackout.setBackgroundColor(Color.BLACK);

                    // The black layer and the ClickthroughView cover the player while the browser
                    // opens.
                    container.addView(blackout);
                    container.addView(layout);

                    getLogger().debug("Video click, trying to open " + clickUrl);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    // Outside an Activity, FLAG_ACTIVITY_NEW_TASK is needed to start the browser;
                    // the other two flags keep it out of recents and history.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }
                    final Handler handler = new MainThreadHandler();
                    // The browser opens 100 ms later on the main thread.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            context.startActivity(intent);
                        }
                    }, 100);

                }

            }
            return null;
        }
    }

}
