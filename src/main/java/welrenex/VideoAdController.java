/*
 * Plays a video ad from a locally cached copy of the URL_PROPERTY file and reports its progress
 * through tracking URLs and the render callback. The constructor builds the macro resolver and may
 * fire impressions at once. onAdEvent hands an empty container to the callback, caches the video
 * on a background executor, then builds the player on the ad context's handler. Playback waits in
 * taskQueue until onShown() calls markShown(); a 100 ms polling loop then watches the player and,
 * near the end, fires complete URLs and replaces the player with an image or WebView end card.
 * Taps open the click URL through an ACTION_VIEW intent, and onEnded() stops playback, deletes the
 * cache and fires close URLs.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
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
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Shows one cached video ad inside a RelativeLayout. Playback is polled until it ends, then
 * tracking URLs fire and an optional end card is shown. Tracking is driven by flags in
 * getOptions().
 */
public class VideoAdController extends BaseAd {

	private static final Logger LOG = LoggerFactory.getLogger(VideoAdController.class);

	private final int sessionId;
	private final Executor taskExecutor;
	private final SdkEnvironment adContext;
	private final MacroResolver macroResolver;
	private final Context context;
	private final AdRequestCallback listener;
	/**
	 * Built once from the options map in the constructor; supplies the impression, start,
	 * complete, click and close URL lists, each passed through macroResolver before it is handed
	 * to TrackingPinger.
	 */
	private TrackingUrls trackingUrls;
	/**
	 * Root view handed to the callback in onAdEvent and null before that call, which the macro
	 * supplier checks for; the player, overlays and end cards are all added to it.
	 */
	private RelativeLayout container;
	/**
	 * Holds runnables until markShown() is called; built on the same executor that was passed to
	 * the constructor.
	 */
	private ShownTaskQueue taskQueue;
	private File cacheFile;
	private final ExecutorService executorService;
	/**
	 * Same instance as executorService; handed to VideoPlayer as its worker executor.
	 */
	private final ExecutorService workerExecutor;

	public VideoAdController(Context context, 
			SdkEnvironment adContext, 
			Map<String, String> options, 
			AdRequestCallback listener, 
			ExecutorService executor) {
		super(options);
		this.taskQueue = new ShownTaskQueue(executor);
		this.adContext = adContext;
		this.executorService = executor;
		// Runs the caching job in onAdEvent and the companion image download, both through this
		// SerialExecutor wrapper rather than directly on the shared pool.
		this.taskExecutor = new SerialExecutor(
				new ExecutorPool(executor));
		this.workerExecutor = executor;
		this.listener = listener;
		this.context = context;
		this.trackingUrls = new TrackingUrls(options);
		this.sessionId = (int) (Math.random() * Integer.MAX_VALUE);

		// Baseline for the macro clock while no video view exists yet.
		final long startTime = System.currentTimeMillis();

		// The supplier gives the resolver a time in milliseconds: the video's current position
		// once a VIDEO_VIEW view is in container, otherwise wall-clock time since construction.
		// For example, 1200 ms after construction with container still null it returns 1200, and
		// once the video is 4.5 s in it returns 4500.
		this.macroResolver = new MacroResolver(
				getOptions(), new AbstractSupplier<Long>() {
			@Override
			public Long get() {
				if (container != null) {
					VideoPlayerView videoView = 
							(VideoPlayerView) container
							.findViewById(ViewIds.VIDEO_VIEW);
					if (videoView == null) {
						return System.currentTimeMillis() 
								- startTime;
					}
					return (long) videoView.getCurrentPosition();
				} else {
					return System.currentTimeMillis()
							- startTime;
				}
			}
		});

		final String loadImpsValue = 
				getOptions().get("IMPRESSIONS_ON_LOAD");

		// Only the text true, in any case, enables load-time impressions; a missing key gives
		// null, which equalsIgnoreCase treats as false.
		final boolean impressionsOnLoad = "true"
				.equalsIgnoreCase(loadImpsValue);
		// When enabled, impressions fire here before any view exists, and fireImpression() skips
		// them later, so they are not sent again when playback begins.
		if (impressionsOnLoad) {
			TrackingPinger.trackAll(
					new NetworkConnectivityCheck(context),
					macroResolver.resolveMacros(trackingUrls.getImpUrls()));
		}
	}

	/**
	 * Removes the cached video when this object is collected. onEnded() below also removes it.
	 */
	@Override
	public void finalize() throws Throwable {
		VideoCache.deleteRecursive(cacheFile);
		super.finalize();
	}

	/**
	 * Creates the container, hands it to the callback, then caches the video on taskExecutor. The
	 * player and all views are built on the ad context's handler.
	 */
	@Override
	public void onAdEvent(final RenderCallbacks callback) {

		// Source URL for the video, read here so the background task can capture it as a final
		// local.
		final String urlProperty = 
				getOptions().get("URL_PROPERTY");

		// Each call makes a new container; the macro supplier and onEnded read whichever container
		// is current.
		container = new RelativeLayout(context);

		callback.onAdViewReady(
				new AdViewContainer(adContext, container),
				new LifecycleCallback() {
					@Override
					public void onExpanded() {
					}
					// Stops playback and deletes the cached file at once, then waits 500 ms on the
					// main looper before firing close URLs and reporting onFinished(true).
					// videoView is null if onEnded runs before the player has been built.
					@Override
					public void onEnded() {
						final VideoPlayerView videoView = (VideoPlayerView) container.findViewById(ViewIds.VIDEO_VIEW);
						if (videoView != null) {
							videoView.stopVideo();
						}
						VideoCache.deleteRecursive(cacheFile);
						final MainThreadHandler handler = 
								new MainThreadHandler(
										Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								TrackingPinger.trackAll(
										new NetworkConnectivityCheck(context),
										macroResolver.resolveMacros(trackingUrls.getCloseUrls()));
								callback.onFinished(true);
							}
						}, 500);
					}
				},
				macroResolver);

		final String loadImpsValue = 
				getOptions().get("IMPRESSIONS_ON_LOAD");

		final boolean impressionsOnLoad = 
				"true".equalsIgnoreCase(loadImpsValue);
		if (impressionsOnLoad) {
			fireImpression();
		}

		// Caching and layout setup run on taskExecutor; no view is attached until the ad context's
		// handler runs the posted task below.
		taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {

					final MainThreadHandler mainHandler = 
							new MainThreadHandler(
									Looper.getMainLooper());

					// MAX_VIDS defaults to 5 when absent and is passed to VideoCache.cacheVideo
					// together with the URL.
					String maxVidStr = 
							getOptions().get("MAX_VIDS");
					if (maxVidStr == null) {
						maxVidStr = "5";
					}
					final int maxVids = Integer.valueOf(maxVidStr);

					// This must finish before the view is built, because the player plays from
					// Uri.fromFile(cacheFile). It is written on the executor thread and read later
					// on the ad context's handler and in finalize().
					cacheFile = 
							VideoCache.cacheVideo(
									context, urlProperty, maxVids);

					// Either may be null: a null click URL makes every tap handler below do
					// nothing, and a null or blank end-card URL skips the end card.
					final String clickUrlProperty = getOptions().get(
							"CLICK_URL_PROPERTY");
					final String endCardUrlProperty = getOptions().get(
							"ENDCARD_URL_PROPERTY");

					// videoContainer is centered in container; these same params are reapplied
					// with updateViewLayout when an end card replaces the player.
					RelativeLayout.LayoutParams videoContainerParams = 
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
					videoContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

					final RelativeLayout videoContainer = 
							new RelativeLayout(context);
					videoContainer.setLayoutParams(videoContainerParams);

					// The player and its views are created on the ad context's handler, not on the
					// executor thread.
					adContext.getHandler().post(new Runnable() {
						@Override
						public void run() {

							// The player plays from the local cache file, not from urlProperty, so
							// this task is only reached after cacheVideo has returned.
							final VideoPlayer player = new VideoPlayer(
									context,
									adContext, 
									Uri.fromFile(cacheFile),
									new Callback<Void, Void>() {
										@Override
										public Void call(Void param) {
											return null;
										}
									},
									container, 
									new MainThreadHandler(
											Looper.getMainLooper()),
									workerExecutor,
									null,
									0,
									false);

							// Looked up once, after the player is built, and captured by the touch
							// callback, the shown task and the progress loop.
							final VideoPlayerView videoView = (VideoPlayerView) container
									.findViewById(ViewIds.VIDEO_VIEW);

							// A tap goes through these steps in order: complete URLs if
							// FIRE_COMPLETES_ON_CLICK is true, onFinished(false), click URLs,
							// stopping the video, the black overlay and clickthrough view, and
							// finally the browser intent 100 ms later.
							player.setTouchCallback(new Callback<Void, Void>() {
								@Override
								public Void call(Void param) {

									if (clickUrlProperty != null) {

										// CLICK_AFTER_COMPLETE is compared case-sensitively, so
										// only lowercase true blocks taps while the video is still
										// playing; once it has stopped, taps go through.
										if (videoView.isPlaying() && 
												"true".equals(getOptions().get(
														"CLICK_AFTER_COMPLETE"))) {
											return null;
										}

										if ("true".equalsIgnoreCase(
												getOptions().get(
														"FIRE_COMPLETES_ON_CLICK"))) {
											TrackingPinger.trackAll(
													new NetworkConnectivityCheck(context),
													macroResolver.resolveMacros(trackingUrls.getCompleteUrls()));
										}

										callback.onFinished(false);

										LOG.debug("Video clicked");

										TrackingPinger.trackAll(
												new NetworkConnectivityCheck(context),
												macroResolver.resolveMacros(trackingUrls.getClickUrls()));

										if (player.getVideoView().isPlaying()) {
											player.getVideoView().stopVideo();
										}
										// blackout is added before clickthrough, so the
										// clickthrough view sits on top of the black layer and
										// both cover the stopped player.
										RelativeLayout clickthrough = (RelativeLayout) new ClickthroughView(context).getView();
										RelativeLayout blackout = 
												new RelativeLayout(context);
										blackout.setBackgroundColor(
												Color.BLACK);
										container.addView(blackout);
										container.addView(clickthrough);
										
										final Intent browserIntent =
												new Intent(Intent.ACTION_VIEW, 
														Uri.parse(clickUrlProperty));
										
										// Starting an activity from a context that is not an
										// Activity requires FLAG_ACTIVITY_NEW_TASK; the other two
										// flags keep the browser out of recents and the back
										// history.
										if (!(context instanceof Activity)) {
											browserIntent.addFlags(
													Intent.FLAG_ACTIVITY_NEW_TASK);
											browserIntent.addFlags(
													Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
											browserIntent.addFlags(
													Intent.FLAG_ACTIVITY_NO_HISTORY);
										}
										
										// startActivity and adClicked() run 100 ms after the
										// overlay is added, and adClicked() is reached only if
										// startActivity does not throw.
										new MainThreadHandler().postDelayed(new Runnable() {
											
											@Override
											public void run() {
												
												context.startActivity(browserIntent);
												listener.adClicked();
											}
										}, 100);
									}

									return null;
								}
							});

							// Held in taskQueue until onShown() calls markShown(); before that the
							// player exists but nothing plays and no start tracking fires.
							taskQueue.runWhenShown(new Runnable() {
								@Override
								public void run() {
									
									if ("true".equalsIgnoreCase(getOptions().get("SHOW_LOGS"))) {
										
										LOG.debug("URLVideoRenderEngine X Video shown");
									}
									
									
									// playAd queues its layout settings through a second
									// runWhenShown, which the queue also runs because it is
									// already marked shown.
									playAd(container, videoView);
									// impressions
									if (!"true".equalsIgnoreCase(
											getOptions().get("IMPRESSIONS_ON_LOAD"))) {
										// Impressions fire here only when they were not already
										// fired at load time.
										fireImpression();
									}

									TrackingPinger.trackAll(
											new NetworkConnectivityCheck(context),
											macroResolver.resolveMacros(trackingUrls.getStartUrls()));

									callback.onVideoStarted();

									// Playback always starts muted.
									player.mute();
									player.startPlayback();

									// Started just after startPlayback; the progress loop measures
									// its 30-second start limit from this point.
									final AdTimer timer = new AdTimer();
									timer.start();

									// Polls playback until the video ends, or fails if it has not started within 30 seconds
									Runnable progressCheck = new Runnable() {
										// started latches true on the first pass that sees
										// playback or the time limit, so later polls no longer
										// wait for isPlaying.
										boolean started;
										public void run() {
											
											if ("true".equalsIgnoreCase(getOptions().get("SHOW_LOGS"))) {
												
												LOG.debug("URLVideoRenderEngine X Video shown before playing checks");
											}
											
											// Until playback is seen, the else branch re-polls
											// every 100 ms. At exactly 30000 ms without playback
											// the strict greater-than test below does not fail, so
											// started is set and the end check runs instead.
											if (started || videoView.isPlaying() 
													|| timer.getElapsedMillis() >= 30000) {
												// Past 30000 ms with no playback, onFailure is
												// reported and the loop stops without rescheduling.
												if (!started && timer.getElapsedMillis() > 30000) {
													callback.onFailure(
															new AdFailureException(
																	"failed to start"));
													return;
												}
												started = true;
												
												if ("true".equalsIgnoreCase(getOptions().get("SHOW_LOGS"))) {
													
													LOG.debug("URLVideoRenderEngine X Video shown after playing checks");
												}
												
												int videoLength = 
														videoView.getDuration();
												int currentPosition = 
														videoView.getCurrentPosition();
												if ("true".equalsIgnoreCase(getOptions().get("SHOW_LOGS"))) {
													
													LOG.debug("URLVideoRenderEngine X Video videoLength = " + videoLength);
													LOG.debug("URLVideoRenderEngine X Video currentPosition = " + currentPosition);
													LOG.debug("URLVideoRenderEngine X Video videoView.isPlaying() = " + videoView.isPlaying());
												}

												// A position within 250 ms of the duration counts as
												// ended. Example: with a duration of 15000, position
												// 14800 is not below 14750, so the finish branch
												// runs; at 10000 while playing, the loop polls again
												// in 100 ms.
												if ((currentPosition < videoLength - 250) 
														&& videoView.isPlaying()) {
													
													if ("true".equalsIgnoreCase(getOptions().get("SHOW_LOGS"))) {
														LOG.debug("URLVideoRenderEngine X Video currentPosition != videoLength && videoView.isPlaying()");
													}
													
													adContext.getHandler().postDelayed(this, 100);
												} else {

													if ("true".equalsIgnoreCase(getOptions().get("SHOW_LOGS"))) {
														LOG.debug("URLVideoRenderEngine X Video ELSE FINISHED?");
														LOG.debug("URLVideoRenderEngine X Video ELSE FINISHED? videoLength = " + videoLength);
														LOG.debug("URLVideoRenderEngine X Video ELSE FINISHED? currentPosition = " + currentPosition);
													}
													
													// Playback that stopped early also lands in this
													// else branch; its position is below the margin, so
													// nothing fires and polling ends. Example: paused at
													// 10000 of 15000 gives no complete URLs and no
													// callback.
													if (currentPosition >= (videoLength - 250)) {
														// 500 ms after the end is seen, complete URLs fire
														// and onFinished(false) is reported; the end card
														// follows another 500 ms later on the main looper.
														adContext.getHandler().postDelayed(new Runnable() {
															@Override
															public void run() {
																TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
																		macroResolver.resolveMacros(trackingUrls.getCompleteUrls()));
																callback.onFinished(false);
																
																mainHandler.postDelayed(new Runnable() {
																	@Override
																	public void run() {
																
																		// With a blank or missing end-card URL the finished
																		// player stays as the last view.
																		if(endCardUrlProperty != null && !endCardUrlProperty.trim().isEmpty())
																		{
																			LOG.debug("vidImgURL = " + endCardUrlProperty);
																
																			if ("true".equalsIgnoreCase(getOptions().get("SHOW_LOGS"))) {
																				LOG.debug("vastCompanionAd COMPANION_AD_IMAGE = " + getOptions().get("COMPANION_AD_IMAGE"));
																			}
																
																			// COMPANION_AD_IMAGE set to true downloads the image
																			// into an ImageView; any other value shows the URL
																			// in a WebView.
																			if( "true".equalsIgnoreCase( getOptions().get("COMPANION_AD_IMAGE") ) )
																			{
																				// The download runs on taskExecutor because network
																				// access on the main thread is not allowed; only the
																				// finished view work is posted back to mainHandler.
																				taskExecutor.execute(
																						new Runnable() {
																							@Override
																							public void run() {
																							
																								try {
																								
																									final View.OnClickListener onClick = new View.OnClickListener() 
																									{
																								        
																								        @Override
																								        public void onClick(View v) 
																								        {
																								        	// As on the video, taps do nothing without a click URL.
																								        	if (clickUrlProperty == null) {
																								        		return;
																								        	}
																								        	LOG.debug("derpderp clicked vast");
																								        	RelativeLayout clickthrough = (RelativeLayout) new ClickthroughView(context).getView();
																			        						RelativeLayout blackout = new RelativeLayout(context);
																			        						blackout.setBackgroundColor(Color.BLACK);
																			        						container.addView(blackout);
																			        						container.addView(clickthrough);
																			        						TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
																			        								macroResolver.resolveMacros(trackingUrls.getClickUrls()));
																			        						listener.adClicked();
																			        						
																			        						final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrlProperty));
																			        						
																			        						if (!(context instanceof Activity)) {
																								        			
																							        			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																							        			browserIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
																							        			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
																							        		}
																			        						
																			        						new MainThreadHandler().postDelayed(new Runnable() {
																										
																			        							@Override
																			        							public void run() {
																									
																			        								context.startActivity(browserIntent);
																			        								
																			        							}
																			        						}, 100);
																								        }
																									};
																									
																									// Any exception from connecting, reading or decoding
																									// is caught below and printed; no end card is shown
																									// and the callback is not told.
																									InputStream in = new URL(endCardUrlProperty).openConnection().getInputStream();
																									// decodeStream returns null for data it cannot
																									// decode, leaving the ImageView with no image on its
																									// black background.
																									final Bitmap bitmap = BitmapFactory.decodeStream(in);
																									in.close();
																								
																									mainHandler.post(new Runnable() {
																										@Override
																										public void run() {
																											
																											LOG.debug("vastCompanionAd COMPANION_AD_IMAGE = true 2");
																											ImageView imageView = new ImageView(context);
																											imageView.setImageBitmap(bitmap);
																											imageView.setBackgroundColor(Color.BLACK);
																											imageView.setAdjustViewBounds(true);
																											imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
																											imageView.setOnClickListener(onClick);
																								        	
																											ViewGroup.LayoutParams layoutParams = null;
																									        			                    	
																								        	// A custom size needs both keys: if WIDTH is set but
																								        	// HEIGHT is missing or not a number, parseInt throws
																								        	// and the MATCH_PARENT by WRAP_CONTENT fallback is
																								        	// used. Example: WIDTH 320 and HEIGHT 50 give 320 by
																								        	// 50 pixels.
																								        	if(getOptions().get("COMPANION_AD_SIZE_WIDTH") != null)
																								        	{
										        					                    							try
											        					                    					        {
											        					                    								int width = Integer.parseInt(getOptions().get("COMPANION_AD_SIZE_WIDTH"));
											        					                    								int height = Integer.parseInt(getOptions().get("COMPANION_AD_SIZE_HEIGHT"));
											        					                    								layoutParams = new ViewGroup.LayoutParams(width, height); 
											        					                    							} 
											        					                    					        catch(Exception e)
											        					                    					        {
											        					                    					            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
											        					                    					        }
											        					                    							
								        					                    						}
									        					                    					else
									        					                    					{
								        					                    							layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
									        					                    					}
									        					                    	
								        					                    					imageView.setLayoutParams(layoutParams);
																								    	 
																									    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
														
																									    // Removes the player and any click overlays, so
																									    // videoContainer holding the image becomes
																									    // container's only child.
																									    container.removeAllViews();
																									    
																									    videoContainer.addView(imageView,rlParams);
																									    container.addView(videoContainer);
																									    container.updateViewLayout(videoContainer, videoContainerParams);
																								    	
																									    imageView.bringToFront();
																									}
																							
																								});
																							
																							} 
																							catch (Exception e) 
																							{
																								e.printStackTrace();
																							}
																						
																						}
																					});
																				} 
																				else 
																				{
																					WebView endCardView = new WebView(context);
																					// The URL passes through TextUtils.htmlEncode so
																					// that quotes in it cannot close the single-quoted
																					// src attribute.
																					String data = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%25;} </style></head><body><img src='" + TextUtils.htmlEncode(endCardUrlProperty) +"'/></body></html>";
																					// With a null base URL the page is loaded as local
																					// data, and the WebView fetches the image itself
																					// from the end-card URL.
																					endCardView.loadDataWithBaseURL(null, data, "text/html",  "UTF-8", null);
																					// A plain WebViewClient keeps any navigation inside
																					// this WebView instead of handing it to another app.
																					endCardView.setWebViewClient(new WebViewClient());
																					endCardView.setBackgroundColor(Color.BLACK);
																						
																					LOG.debug("vidImgURL = " + endCardUrlProperty);
																						
																					endCardView.setOnTouchListener(new View.OnTouchListener() 
																					{
						
																						@Override
																						public boolean onTouch(View v, MotionEvent event) 
																						{
																							// Only ACTION_UP counts as a click and is consumed.
																							// Other touch events, and every touch when there is no click URL, go on
																							// to the WebView.
																							if (event.getAction() == MotionEvent.ACTION_UP && clickUrlProperty != null) 
																							{
																								LOG.debug("derpderp clicked vid");
																									
																								// click		
																								TrackingPinger.trackAll(new NetworkConnectivityCheck(context),
																										macroResolver.resolveMacros(trackingUrls.getClickUrls()));
																						
																								RelativeLayout clickthrough = (RelativeLayout) new ClickthroughView(context).getView();
																								RelativeLayout blackout = new RelativeLayout(context);
																								blackout.setBackgroundColor(Color.BLACK);
																								container.addView(blackout);
																								container.addView(clickthrough);
																								listener.adClicked();
																									
																								// Unlike the video tap, click URLs fire and
																								// adClicked() is reported right away, before the
																								// delayed startActivity.
																								final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrlProperty));
																									
																								if (!(context instanceof Activity)) {
																								        			
																								      	browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																								      	browserIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
																								      	browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
																								}
																									
																								new MainThreadHandler().postDelayed(new Runnable() {
																						
																									@Override
																									public void run() {
																						
																										context.startActivity(browserIntent);
																						
																									}
																								}, 100);
																								
																								return true;
																							}
																							return false;
																						}
																					});
																						
																					RelativeLayout.LayoutParams endCardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
																					endCardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
																						
																					// Same swap as the image path: the player and
																					// overlays are removed and videoContainer holds only
																					// the centered WebView.
																					container.removeAllViews();
																					videoContainer.addView(endCardView,endCardParams);
																					container.addView(videoContainer);
																					container.updateViewLayout(videoContainer, videoContainerParams);
																					endCardView.bringToFront();
																				}
																			}
																		}															
																}, 500);
															}
														}, 500);
													}
												}
											} else {
												adContext.getHandler().postDelayed(this, 100);
											}
										}
									};
									// The first check runs as soon as the ad context's handler
									// picks it up; every later check is scheduled by the loop
									// itself.
									adContext.getHandler().post(progressCheck);
								}
							});

						}
					});
				} catch (FileNotFoundException e) {
					// FileNotFoundException and MalformedURLException extend IOException, so they
					// must be caught first. Only failures thrown before the handler post, such as
					// from cacheVideo, reach these handlers; those cases log, report onFailure and
					// never build a player.
					LOG.error("ERROR:", e);
					callback.onFailure(new AdFailureException("FILE NOT FOUND", e));
				} catch (MalformedURLException e) {
					LOG.error("ERROR:", e);
					callback.onFailure(new AdFailureException("MalformedURLException", e));
				} catch (IOException e) {
					LOG.error("ERROR:", e);
					callback.onFailure(new AdFailureException("IOException", e));
				}
			}
		});

	}

	/**
	 * Releases the playback queued until the ad is shown.
	 */
	@Override
	public void onShown() {
		taskQueue.markShown();
	}

	@Override
	public void destroy() {
		// Shuts down only taskQueue. The shared executor passed to the constructor is left
		// running.
		taskQueue.stop();
	}

	/**
	 * Fires impression URLs only when IMPRESSIONS_ON_LOAD is not true, because when it is true the
	 * constructor has already fired them.
	 */
	private void fireImpression() {
		final String loadImpsValue = 
				getOptions().get("IMPRESSIONS_ON_LOAD");
		final boolean impressionsOnLoad = 
				"true".equalsIgnoreCase(loadImpsValue);
		if (!impressionsOnLoad) {
			TrackingPinger.trackAll(
					new NetworkConnectivityCheck(context),
					macroResolver.resolveMacros(trackingUrls.getImpUrls()));
		}
	}

	/**
	 * Marks the macro resolver shown, then queues AdPlaybackHelper.applySettings with the current
	 * options onto the main looper through taskQueue. It is called from a task that taskQueue is
	 * already running, so the nested task also runs only after the queue has been marked shown.
	 */
	private void playAd(
			final RelativeLayout layout, 
			final VideoPlayerView videoView) {

		macroResolver.markShown();

		taskQueue.runWhenShown(new Runnable() {
			@Override
			public void run() {
				final MainThreadHandler handler =
						new MainThreadHandler(
								Looper.getMainLooper());

				handler.post(new Runnable() {
					@Override
					public void run() {
						AdPlaybackHelper.applySettings(
								layout, 
								videoView,
								getOptions());
					}
				});		
			}
		});
	}
}
