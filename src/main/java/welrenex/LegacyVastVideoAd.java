/*
 * Plays one VAST video ad. The constructor takes the video URL from VastParser and rejects the ad
 * if there is none. onAdEvent builds the layout and macro resolver and reports the view ready. On
 * a serial executor it then caches the video file, and on the main thread it builds the player,
 * touch handling and progress tracker. Playback waits in a ShownTaskQueue until onShown, then
 * fires impression and start pings, plays muted and polls progress every 100 ms. On completion it
 * fires complete pings, reports finished and, 500 ms later, replaces the video with the companion
 * image or web page.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * The older VAST renderer, for records with LEGACY_VIDEO_RENDERER=true: renders the VAST ad's
 * video from its URL on a RelativeLayout.
 */
public class LegacyVastVideoAd extends BaseAd {

	private static final Logger LOG = LoggerFactory.getLogger(LegacyVastVideoAd.class);
	/**
	 * Used for views, the player, connectivity checks and starting the browser. Whether it is an
	 * Activity decides which intent flags are added.
	 */
	private final Context context;
	/**
	 * Told about a video click once per ad; companion taps never call it.
	 */
	private final AdRequestCallback listener;

	private final ExecutorService callbackPool, workerPool;
	private final ShownTaskQueue taskQueue;
	private final Executor executor;
	/**
	 * Created on the main thread once the video is cached and null before then, which is why the
	 * player's stop callback and release check for null.
	 */
	private LegacyVastProgressTracker progressTracker;

	/**
	 * Created in onAdEvent. onEnded, release and the companion code all read or change this
	 * layout, so onAdEvent must run before any of them.
	 */
	private RelativeLayout adLayout;
	private VideoPlayerView videoView;
	private MacroResolver macroResolver;

	private boolean clicked = false;
	/**
	 * Set only by the constructor and passed to VideoCache.cacheVideo along with the MAX_VIDS
	 * limit.
	 */
	private String videoUrl;
	/**
	 * Assigned on the executor thread once caching succeeds; onEnded and finalize delete it.
	 */
	private File cacheFile;
	/**
	 * Built from the options in the constructor. Supplies the impression, start, complete, click
	 * and close URLs, each run through the macro resolver before pinging.
	 */
	private TrackingUrls trackingUrls;
	private final VastParser vastParser;
	private final SdkEnvironment adContext;

	public LegacyVastVideoAd(Context context,
						   SdkEnvironment adContext,
						   Map<String, String> options,
						   AdRequestCallback listener,
						   ExecutorService callbackPool) throws RenderException {
		// getOptions, read throughout for MAX_VIDS, FIRE_COMPLETES_ON_CLICK and the companion
		// keys, comes from BaseAd, which receives these options.
		super(options);
		// Holds the playback task until onShown calls markShown; destroy stops it.
		taskQueue = new ShownTaskQueue(callbackPool);
		this.adContext = adContext;
		this.callbackPool = callbackPool;
		// Tasks run one at a time on callbackPool, so the companion image download queues behind
		// any earlier work on this executor.
		this.executor = new SerialExecutor(new ExecutorPool(callbackPool));
		// The one pool serves the serial executor, the player's worker pool and the progress
		// tracker.
		this.workerPool = callbackPool;
		this.context = context;
		this.listener = listener;
		this.trackingUrls = new TrackingUrls(options);


		// Built from the same options as the tracking URLs. Supplies the video, click, companion
		// and VAST tracking URLs.
		vastParser = new VastParser(options);
		if (vastParser != null) {
			// A null or blank video URL rejects the ad here, so videoUrl is never blank after
			// construction.
			String customVideoURL = vastParser.getVideoUrl();
			if (customVideoURL == null || customVideoURL.trim().isEmpty()) {
				LOG.debug("custom video url was null");
				throw new RenderException("Failed to get ad URL");
			}
			LOG.debug("extracted URL" + customVideoURL);
			videoUrl = customVideoURL;
		} else {
			LOG.debug("Couldn't extract configuration");
			throw new RenderException("ERROR parsing video ad");
		}

	}



	@Override
	protected void finalize() throws Throwable {
		// Finalizers run on the garbage collector's schedule, so the cached file can outlive the
		// ad for some time.
		VideoCache.deleteRecursive(cacheFile);
		super.finalize();
	}

	@Override
	public void onAdEvent(final RenderCallbacks callback) {
		// Each call makes a new layout, which holds the view handed out below, the video, any
		// overlays and the companion.
		adLayout = new RelativeLayout(context);
			
		// Built before onAdViewReady so that it can go to the callback with the view.
		macroResolver = new MacroResolver(
				getOptions(),
				new AbstractSupplier<Long>() {
					@Override
					public Long get() {
						// This reports 0 until videoView is assigned on the main thread after
						// caching, so macros expanded earlier see position 0.
						return videoView == null ? 0 : (long) videoView.getCurrentPosition();
					}}
		);

		// The view is reported ready at once, before caching. If caching then fails, onFailure
		// follows the ready report.
		callback.onAdViewReady(new AdViewContainer(adContext, adLayout), new LifecycleCallback() {

			@Override
			public void onEnded() {
				// Found by id in adLayout. It is null when no player view was added, and then the
				// pause is skipped.
				VideoPlayerView v = (VideoPlayerView) adLayout.findViewById(ViewIds.VIDEO_VIEW);

				if(v!=null){
					v.pause();
				}

				// The cached file is removed as soon as the ad finishes. finalize repeats this for
				// ads that never finish.
				VideoCache.deleteRecursive(cacheFile);
				Handler handler = new MainThreadHandler(Looper.getMainLooper());
				// Close URLs are pinged 500 ms after finishing, and only then is the ad reported
				// closed.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// onFinished(true) is used only here; completion and touches report false.
						TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
								macroResolver.resolveMacros(
										trackingUrls.getCloseUrls()
								)
						);
						callback.onFinished(true);
					}

				}, 500);

			}

			@Override
			public void onExpanded() {

				// Expanding only makes the layout fill its parent; playback is unaffected.
				HtmlAdRenderer.fillParent(adLayout);
			}

		}, macroResolver);


		// Caching and everything after it run off the calling thread, and onAdEvent returns right
		// after queuing this.
		executor.execute(new Runnable() {

			@Override
			public void run() {

				try {
					// Cache the video file before playback
					String vids = getOptions().get("MAX_VIDS");
					// A missing MAX_VIDS means 5. Any value present must parse as a decimal
					// integer.
					if(vids==null){
						vids = "5";
					}
					int maxVids = Integer.valueOf(vids);
					// This runs on the executor thread. All view work below is therefore posted to
					// the main looper.
					cacheFile = VideoCache.cacheVideo(context, videoUrl, maxVids);

					final Handler handler = new MainThreadHandler(Looper.getMainLooper());
					// Captured once, for the touch callback and both companion handlers.
					final String clickUrl = vastParser.getClickUrl();

					handler.post(new Runnable() {

						public void run() {


							// The wrapper and its centering params are made now, but used only
							// when the companion replaces the video after completion.
							final RelativeLayout.LayoutParams companionWrapperParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							companionWrapperParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							final RelativeLayout companionWrapper = new RelativeLayout(context);
							companionWrapper.setLayoutParams(companionWrapperParams);

							// The player plays the cached local file rather than videoUrl. Of its
							// callbacks, only the one that takes a VideoPlayer does anything.
							final VideoPlayer player = new VideoPlayer(context, adContext, Uri.fromFile(cacheFile), new Callback<Void, Void>() {

								@Override
								public Void call(Void o2) {
									return null;
								}

							}, adLayout, handler, workerPool, null, null, new Callback<Void, VideoPlayer>() {
								@Override
								public Void call(VideoPlayer o2) {
									// When the player invokes this callback, the progress tracker is
									// stopped, provided it has been created.
									if (progressTracker != null) {
										progressTracker.stop();
									}
									return null;
								}

							}, new Callback<Void, Void>() {
								@Override
								public Void call(Void o2) {
									return null;
								}
							}, 0,
							false);

							player.setTouchCallback(new Callback<Void, Void>() {
								@Override
								public Void call(Void o2) {

									// Touches are ignored entirely when the ad has no click URL.
									// Complete pings and the finished report happen on every
									// touch, but click and tracking pings and the browser launch
									// happen only once per ad.
									if (null != clickUrl) {
										LOG.debug("Video clicked");
										//fire complete when the video is clicked if neccesary
										if("true".equalsIgnoreCase(getOptions().get("FIRE_COMPLETES_ON_CLICK"))){
											TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
													macroResolver.resolveMacros(
															trackingUrls.getCompleteUrls()
													)
											);
										}

										// report the video finished once a click has been detected
										callback.onFinished(false);
										// Handle the click only once
										if (!clicked) {
											clicked = true;
											LOG.debug("Video click HANDLED");
											listener.adClicked();

											// Fire click and tracking pings
											TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
													macroResolver.resolveMacros(
															trackingUrls.getClickUrls()
													)
											);
											TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
													macroResolver.resolveMacros(
															vastParser.getTrackingUrls()
													)
											);

											// Fire the click

											if(player.getVideoView().isPlaying()){
												player.getVideoView().pause();
											}

											// The overlay stays in adLayout after the browser
											// opens. In this class only the companion's
											// removeAllViews clears it.
											ClickthroughView clickView = new ClickthroughView(context);
											RelativeLayout clickthrough = (RelativeLayout) clickView.getView();
											RelativeLayout blackout = new RelativeLayout(context);

											blackout.setBackgroundColor(Color.BLACK);
											// The black layer is added first, so the click-through
											// view sits above it and covers the paused video.
											adLayout.addView(blackout);
											adLayout.addView(clickthrough);

											final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
											// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK
											// to start an activity. The other two flags keep the
											// browser out of recents and history.
											if (!(context instanceof Activity)) {
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
												intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
											}

											MainThreadHandler mainThreadHandler = new MainThreadHandler();
											// The browser opens on the main thread 100 ms after
											// the overlay is added.
											mainThreadHandler.postDelayed( new Runnable() {

												public void run() {
													context.startActivity(intent);
												}

											}, 100);

										}
									}
									return null;
								}

							});

							// This is looked up by id once the VideoPlayer has been built with
							// adLayout. If no view has that id, it is null and the position
							// supplier keeps reporting 0.
							videoView = (VideoPlayerView) adLayout.findViewById(ViewIds.VIDEO_VIEW);
							// Built after videoView is found; the progress poll and release both
							// rely on it being non-null from here on.
							progressTracker = new LegacyVastProgressTracker(videoView, vastParser, context, callbackPool, macroResolver);

							// Everything from impression pings to progress polling waits for
							// markShown, so an ad that is cached but never shown fires no pings.
							taskQueue.runWhenShown(new Runnable() {

								@Override
								public void run() {
									// release() fires impression pings and cleans up the layout
									// before the start pings and playback. Keep that order so
									// impressions precede starts.
									release();

									TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
											macroResolver.resolveMacros(
													trackingUrls.getStartUrls()
											)
									);

									callback.onVideoStarted();

									LOG.debug("player.mute and player.start");

									// Will start video playing
									player.mute();

									// Start pings and onVideoStarted are issued before playback is
									// requested.
									player.startPlayback();

									new AdTimer().start();


									// The runnable reposts itself as this, so its shown flag
									// survives from one tick to the next.
									Runnable progressCheck = new Runnable() {

										private boolean shown;

										public void run() {
											LOG.debug("URLVideoRenderEngine X Video shown before playing checks");

											// The poll runs every 100 ms. Until playback has been
											// seen once it keeps reposting through the main
											// handler. After that, "shown" stays true and it
											// reposts through the surface view. It stops for good
											// on the first check where the progress tracker is complete or
											// the video is not playing, so a pause ends polling
											// without firing completes.
											if (shown || videoView.isPlaying()) {
												shown = true;
												LOG.debug("URLVideoRenderEngine X Video shown after playing checks");

												// update runs before the completion check, so a
												// completion it detects is acted on in the same
												// tick.
												progressTracker.update();

												if (progressTracker.isComplete() || !videoView.isPlaying()) {

													if (progressTracker.isComplete()) {
														// Completion tracking callbacks
														TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
																macroResolver.resolveMacros(
																		trackingUrls.getCompleteUrls()
																)
														);

														// report the video finished once it has completed
														callback.onFinished(false);


														// show the companion ad once the video has completed
														handler.postDelayed(new Runnable() {
															public void run() {
														// With a blank or missing companion URL, the layout
														// is left as it is after completion.
														final String vastCompanionAd = vastParser.getCompanionUrl();
														if (vastCompanionAd != null && !vastCompanionAd.trim().isEmpty()) {
														LOG.debug("vastCompanionAd COMPANION_AD_IMAGE = " + getOptions().get("COMPANION_AD_IMAGE"));

														// When COMPANION_AD_IMAGE is "true", the bitmap is
														// downloaded on the serial executor and shown in an
														// ImageView on the main thread. For any other value
														// the URL is shown as an img tag inside a WebView.
														if("true".equalsIgnoreCase(getOptions().get("COMPANION_AD_IMAGE"))){

															// Network I/O may not run on the main thread, so the
															// download moves to the executor and the result is
															// posted back.
															executor.execute(new Runnable() {

																@Override
																public void run() {
																	try {
																		// The click handler is built before the download so
																		// it can be attached once the bitmap arrives. Unlike
																		// on the video, every tap pings and opens the
																		// browser again.
																		final View.OnClickListener clickAction = new View.OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				// As on the video, taps do nothing without a click URL.
																				if (clickUrl == null) {
																					return;
																				}
																				LOG.debug("derpderp clicked vast");

																				ClickthroughView clickView = new ClickthroughView(context);
																				RelativeLayout clickthrough = (RelativeLayout) clickView.getView();
																					RelativeLayout blackout = new RelativeLayout(context);
																					blackout.setBackgroundColor(Color.BLACK);
																					adLayout.addView(blackout);
																					adLayout.addView(clickthrough);

																				TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
																						macroResolver.resolveMacros(
																								trackingUrls.getClickUrls()
																						)
																				);

																				TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
																						macroResolver.resolveMacros(
																								vastParser.getTrackingUrls()
																						)
																				);

																				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vastParser.getClickUrl()));
																				if (!(context instanceof Activity)) {
																					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
																					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
																				}

																				MainThreadHandler mainThreadHandler = new MainThreadHandler();
																				mainThreadHandler.postDelayed(new Runnable() {


																					public void run() {
																						context.startActivity(intent);
																					}

																				}, 100);
																			}
																		};

																		// Any failure here, including a bad URL or an I/O
																		// error, is printed and the companion is skipped,
																		// leaving the layout as it was.
																		URL url = new URL(vastCompanionAd);
																		URLConnection connection = url.openConnection();
																		InputStream in = connection.getInputStream();
																		// A bitmap that fails to decode is null, and the
																		// image view then shows only its black background.
																		final Bitmap bitmap = BitmapFactory.decodeStream(in);
																		in.close();
																		handler.post(new Runnable() {
																			@Override
																			public void run() {

																				LOG.debug("vastCompanionAd COMPANION_AD_IMAGE = true 2");

																				// Runs on the main thread through handler, since
																				// views may only be built and attached there.
																				ImageView imageView = new ImageView(context);
																				imageView.setImageBitmap(bitmap);
																				imageView.setBackgroundColor(Color.BLACK);
																				// adjustViewBounds together with FIT_CENTER keeps
																				// the image's aspect ratio within whatever size it
																				// gets.
																				imageView.setAdjustViewBounds(true);
																				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
																				imageView.setOnClickListener(clickAction);

																				int width;
																				int height;
																				// If a width is set without a height, parseInt(null)
																				// throws NumberFormatException. That exception, like
																				// any non-numeric value, falls back to match-parent
																				// width and wrap-content height.
																				if (null != getOptions().get("COMPANION_AD_SIZE_WIDTH")) {
																					try {
																						width = Integer.parseInt(getOptions().get("COMPANION_AD_SIZE_WIDTH"));
																						height = Integer.parseInt(getOptions().get("COMPANION_AD_SIZE_HEIGHT"));
																						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
																						imageView.setLayoutParams(lp);
																					} catch (Exception e) {
																						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
																						imageView.setLayoutParams(lp);

																					}
																				} else {
																					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
																					imageView.setLayoutParams(lp);
																				}

																				RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

																				// This drops the video and any click-through
																				// overlays. The companion then goes into the
																				// centered companionWrapper created before playback, using the
																				// same centering companionWrapperParams.
																				adLayout.removeAllViews();
																				companionWrapper.addView(imageView, imageLp);
																				adLayout.addView(companionWrapper);
																				adLayout.updateViewLayout(companionWrapper, companionWrapperParams);
																				imageView.bringToFront();


																			}
																		});


																	} catch (Exception e) {
																		e.printStackTrace();
																	}

																}

															});

														}else{
															LOG.debug("vidImgURL = " + vastCompanionAd);

															// This branch already runs on the main thread, as a
															// WebView requires. The WebView loads inline HTML
															// instead of fetching the URL as a page.
															WebView companionView = new WebView(context);
															// The URL is HTML-escaped so a quote in it cannot
															// close the src attribute.
															companionView.loadDataWithBaseURL(null, "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%25;} </style></head><body><img src='"+TextUtils.htmlEncode(vastCompanionAd)+"'/></body></html>", "text/html", "UTF-8", null);
															// A plain WebViewClient keeps any navigation inside
															// this WebView instead of handing it to a browser
															// app.
															companionView.setWebViewClient(new WebViewClient());
															companionView.setBackgroundColor(Color.BLACK);
															LOG.debug("vidImgURL = " + vastCompanionAd);
															companionView.setOnTouchListener(new View.OnTouchListener(){
																	@Override
																	public boolean onTouch(View v, MotionEvent event)
																	{
																		// Only the finger-up event counts as a click and is
																		// consumed; all other touch events, and every touch when there is
																		// no click URL, pass through.
																		if (event.getAction() == MotionEvent.ACTION_UP && clickUrl != null)
																		{
																			LOG.debug("derpderp clicked vid");

																			TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
																					macroResolver.resolveMacros(
																							trackingUrls.getClickUrls()
																					)
																			);
																			TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
																					macroResolver.resolveMacros(
																							vastParser.getTrackingUrls()
																					)
																			);

																			ClickthroughView clickView = new ClickthroughView(context);
																			RelativeLayout clickthrough = (RelativeLayout) clickView.getView();
																			RelativeLayout blackout = new RelativeLayout(context);
																			blackout.setBackgroundColor(Color.BLACK);
																			adLayout.addView(blackout);
																			adLayout.addView(clickthrough);

																			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vastParser.getClickUrl()));
																			if (!(context instanceof Activity)) {
																				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
																				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
																			}

																			MainThreadHandler mainThreadHandler = new MainThreadHandler();
																			mainThreadHandler.postDelayed( new Runnable() {

																				public void run() {
																					context.startActivity(intent);
																				}

																			}, 100);
																			return true;
																		}
																		return false;
																	}
																});

															// Unlike the image, the web view is sized to its
															// content and centered, not stretched to the parent.
															RelativeLayout.LayoutParams webLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
															webLp.addRule(RelativeLayout.CENTER_IN_PARENT);
															// As on the image path, the video and any overlays
															// are dropped before the companion goes in.
															adLayout.removeAllViews();
															companionWrapper.addView(companionView, webLp);
															adLayout.addView(companionWrapper);
															adLayout.updateViewLayout(companionWrapper, companionWrapperParams);
															companionView.bringToFront();

														}

														}
														}
														}, 500);

													}
												} else {
													progressTracker.view.postDelayed(this, 100);
												}
											} else {
												handler.postDelayed(this, 100);
											}
										}
									};

									progressTracker.view.post(progressCheck);


							}


						});
					}
					});

				} catch (FileNotFoundException fe) {
					// Caching failures are logged and reported through onFailure, and the
					// main-thread setup never runs. FileNotFoundException and
					// MalformedURLException extend IOException, so their clauses must stay above
					// the general one.
					LOG.error("ERROR:", fe);
					callback.onFailure(new RenderException("FILE NOT FOUND", fe));
				} catch (MalformedURLException me) {
					LOG.error("ERROR:", me);
					callback.onFailure(new RenderException("MalformedURLException", me));
				} catch (IOException ie) {
					LOG.error("ERROR:", ie);
					callback.onFailure(new RenderException("IOException", ie));
				}

			}

		});
	}
	

	@Override
	public void destroy() {
		// This only cancels work still pending in the ShownTaskQueue.
		taskQueue.stop();
	}

	/**
	 * Releases the playback queued until the ad is shown.
	 */
	@Override
	public void onShown() {
		taskQueue.markShown();
	}
	

	/**
	 * Called only from the shown task, before the start pings and playback. progressTracker has
	 * been set before that task is queued, so it is non-null whenever release runs there.
	 */
	private void release(){

		if(progressTracker!=null) {
			progressTracker.release();
		}
		// The macro resolver is marked shown before impression URLs are expanded, so they use its final state.
		macroResolver.markShown();
		
		TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
				macroResolver.resolveMacros(
						trackingUrls.getImpUrls()
				)
		);

		
		// Applies the option settings to the layout and video view after the impression pings,
		// just before the shown task starts playback.
		AdPlaybackHelper.applySettings(adLayout, videoView, getOptions());
	}
	
}
