/*
 * Bridges an MRAID ad page to a native VideoView. Each JavaScript call posts its work to the SDK
 * handler, so the view is created, added and started on that one thread in call order, and the
 * video field is touched only there. Clicks, the video's start and its completion each ping their
 * tracking URLs after macro resolution. The start and the completion are also reported to the
 * render callbacks.
 */
package com.welrenex.imd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import welrenex.SdkEnvironment;
import welrenex.AdRequestCallback;
import welrenex.Callback;
import welrenex.Logger;
import welrenex.LoggerFactory;
import welrenex.MacroResolver;
import welrenex.NetworkConnectivityCheck;
import welrenex.RenderCallbacks;
import welrenex.TrackingPinger;
import welrenex.TrackingUrls;
import welrenex.VideoEvent;

/**
 * The JavaScript object "MraidInterface" of an MRAID ad's page. The scripts that MraidAdView
 * injects hand it the page's first video, which it plays natively over the ad: a tap on it opens
 * the ad's click URL, and at its end it leaves the page in view and tells the video-done
 * callback. The page calls it on its own thread; the views are handled on the SDK's handler.
 */
public class MraidInterface {

	private static final Logger LOG = LoggerFactory.getLogger(MraidInterface.class);

	private final Context context;
	private final SdkEnvironment adContext;
	private final RenderCallbacks callbacks;
	private final TrackingUrls trackers;
	private final AdRequestCallback listener;
	private final Callback<Void, VideoEvent> videoDone;
	private final RelativeLayout container;
	private final MacroResolver macros;
	/**
	 * Null until a posted loadVideo has run; startVideo does nothing while it is null, and a new
	 * loadVideo replaces it.
	 */
	private VideoView video;

	public MraidInterface(Context context, SdkEnvironment adContext, RenderCallbacks callbacks, Map<String, String> options,
			AdRequestCallback listener, Callback<Void, VideoEvent> videoDone, RelativeLayout container,
			ExecutorService executor, MacroResolver macros) {
		this.context = context;
		this.adContext = adContext;
		this.callbacks = callbacks;
		// The click, start and complete URLs are read from options once, here.
		this.trackers = new TrackingUrls(options);
		this.listener = listener;
		this.videoDone = videoDone;
		this.container = container;
		this.macros = macros;
	}

	/**
	 * Puts the video over the ad, ready to start.
	 *
	 * @param clickUrl where a tap on the video leads
	 */
	@JavascriptInterface
	public void loadVideo(final String src, final String clickUrl) {
		// Posted in order with startVideo's work, so the view exists before any start that the
		// page asks for later.
		adContext.getHandler().post(new Runnable() {
			public void run() {
				video = new VideoView(context);
				video.setVideoURI(Uri.parse(src));
				video.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Only the lift of a tap counts, so one tap gives one click rather than
						// one for the press and one for the release.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							listener.adClicked();
							track(trackers.getClickUrls());
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
							// Needed because context may not be an activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								context.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								LOG.error("ERROR:", e);
							}
						}
						// Every touch is consumed, so none reaches the page under the video.
						return true;
					}
				});
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {
						// Removed first so the ad page shows again; then completion is tracked,
						// onFinished gets false, and videoDone runs last.
						container.removeView(video);
						track(trackers.getCompleteUrls());
						callbacks.onFinished(false);
						videoDone.call(new VideoEvent());
					}
				});
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// Fills the whole container and is centred in it, covering the ad.
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				container.addView(video, params);
			}
		});
	}

	/**
	 * The page has no video: it plays as it is.
	 */
	@JavascriptInterface
	public void noVideoFound() {
		LOG.debug("no video in the mraid ad");
	}

	/**
	 * Starts the loaded video, once the ad is shown.
	 */
	@JavascriptInterface
	public void startVideo() {
		adContext.getHandler().post(new Runnable() {
			public void run() {
				// Without a loaded video, as after noVideoFound, the start is ignored.
				if (video == null) {
					return;
				}
				video.start();
				track(trackers.getStartUrls());
				callbacks.onVideoStarted();
			}
		});
	}

	private void track(Collection<String> urls) {
		// Resolves the macros in the URLs first, then pings them all through TrackingPinger with a
		// new connectivity check.
		TrackingPinger.trackAll(new NetworkConnectivityCheck(context), macros.resolveMacros(urls));
	}
}
