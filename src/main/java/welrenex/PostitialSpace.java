package welrenex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welrenex.activities.PostitialActivity;
import com.welrenex.android.AdEventsListener;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.engine.loader.LoadedAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A postitial's ad space: it shows a loaded ad inside a full-screen overlay and passes network
 * events on to the app's AdEventsListener. Click, video and dismissal callbacks run on the shared
 * ExecutorPools callback executor, not on the main thread. Shown, impression and skip reports go through
 * the host's main handler.
 */
public class PostitialSpace implements AdSpace {
	
	public static final Logger logger = LoggerFactory.getLogger(PostitialSpace.class);

	/**
	 * Set only after present has attached the ad view. dispose reads it to report the dismissal
	 * and then clears it.
	 */
	public AdInstance presentedAd;
	
	public final AdEventsListener listener;
	public final CloseButtonOverlay closeButtonOverlay;
	public final MainThreadHandler handler;
	
	public final String placementId;
	
	public AdSpaceLoader adHolder;
	
	public final InitGuard updateGuard = new InitGuard();
	
	public ViewGroup container;
	
	public PostitialActivity postitialActivity;
	
	/**
	 * Follows the DISABLE_BACK property: false while the ad asks for back to be disabled, true
	 * otherwise. Each present call resets it to true.
	 */
	public boolean backEnabled = true;
	
	/**
	 * Set by the first onCloseClicked and never cleared, so a placement closes at most once.
	 */
	public boolean closed;
	
	public final Map<String, String> extras;

	public final GDPR gdpr;
	public final GDPRConsent consent;
	
	public Activity activity;
	
	public OverlayController overlay;
	
	public final SdkEnvironmentImpl environment;
	
	public final Context context;
	
	public final ExecutorService executor;
	
	public boolean destroyed;
	
	/**
	 * These static accessors let the anonymous classes below reach instance state through named
	 * methods.
	 */
	public static void requestClose(PostitialSpace space) {
		space.onCloseClicked();
	}
	
	public static Logger getLogger() {
		return logger;
	}
	
	public static Activity activityOf(PostitialSpace space) {
		return space.activity;
	}
	
	public static OverlayController overlayOf(PostitialSpace space) {
		return space.overlay;
	}
	
	public static AdEventsListener listenerOf(PostitialSpace space) {
		return space.listener;
	}
	
	public static PostitialActivity postitialActivityOf(PostitialSpace space) {
		return space.postitialActivity;
	}
	
	public static ViewGroup containerOf(PostitialSpace space) {
		return space.container;
	}
	
	public static Context contextOf(PostitialSpace space) {
		return space.context;
	}
	
	public static boolean setBackEnabled(PostitialSpace space, boolean backEnabled) {
		space.backEnabled = backEnabled;
		return backEnabled;
	}
	
	public static SdkEnvironmentImpl environmentOf(PostitialSpace space) {
		return space.environment;
	}
	
	public static AdInstance setPresentedAd(PostitialSpace space, AdInstance ad) {
		space.presentedAd = ad;
		return ad;
	}
	
	public static AdInstance presentedAdOf(PostitialSpace space) {
		return space.presentedAd;
	}

	public PostitialSpace(SdkEnvironmentImpl environment, Context context, String placementId, AdEventsListener listener, Map<String, String> extras, GDPR gdpr, GDPRConsent consent) {
		this.gdpr = gdpr;
		this.consent = consent;
		this.extras = extras;
		this.placementId = placementId;
		this.environment = environment;
		this.context = context;
		// Overlay and view work is posted to this handler so that it runs on the main looper,
		// whatever thread calls present.
		this.handler = new MainThreadHandler(Looper.getMainLooper());
		// The same five-thread pool backs both the close-button layout and the overlay controller;
		// dispose shuts it down.
		ExecutorPool pool = new ExecutorPool(Executors.newFixedThreadPool(5));
		this.executor = pool;
		this.listener = listener;
		this.closeButtonOverlay = new CloseButtonOverlay(context.getApplicationContext(), pool);
		this.container = closeButtonOverlay.buildLayout();
		// The close button, the back key and the overlay's own close callback all end in
		// onCloseClicked. Its closed flag makes repeated calls harmless.
		this.container.findViewById(ViewIds.CLOSE_BUTTON).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCloseClicked();
			}
		});
		
		container.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A key listener sees both the down and the up event of one press, so
				// onCloseClicked runs twice. The second call returns at the closed check. While
				// the ad disables back (backEnabled is false) the press closes nothing.
				if(keyCode == KeyEvent.KEYCODE_BACK && backEnabled) {
					onCloseClicked();
				}
				// Returning false leaves the key event unconsumed, so default back handling still
				// runs.
				return false;
			}
		});
		
		overlay = new OverlayController(context, container, OverlayController.TouchMode.TOUCHABLE_NOT_TRANSPARENT, true, pool, new Callback<Void, Void>() {

			@Override
			public Void call(Void input) {
				onCloseClicked();
				return null;
			}
		});
		
		// The overlay is anchored at the top-left corner and, like the ad view below, matches its
		// parent both ways.
		overlay.setLeft(0);
		overlay.setTop(0);
		overlay.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		overlay.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void markDestroyed() {
		destroyed = true;
	}

	@Override
	public void presentAd(final LoadedAd loaded) {
		updateGuard.check();
		logger.debug("present " + activity);
		try {
			handler.post(new Runnable() {

				@Override
				public void run() {
					getLogger().debug("showing overlay");
					overlayOf(PostitialSpace.this).show(new Callback<Void, Boolean>() {

						@Override
						public Void call(Boolean input) {
							OverlayManager.getInstance().forContext(activityOf(PostitialSpace.this)).show();
							return null;
						}
					}, new Callback<Void, Void>() {

						@Override
						public Void call(Void input) {
							return null;
						}
					});
				}
			});
			logger.debug("presenting1 " + loaded);
			logger.debug("presenting " + loaded);
			
			final AdInstance adInstance = loaded.getRefreshedAd();
			
			// Clears any DISABLE_BACK left over from an earlier ad.
			backEnabled = true;
			
			// Property updates from the ad drive listener events and the close button. Every
			// branch is wrapped by the catch below, so a bad value is logged rather than thrown
			// back into the ad.
			adInstance.getPropertyStates().addListener(new PropertyStateListener() {
				
				@Override
				public void onPropertyUpdated(final String key, final String value, String oldValue) {
					getLogger().debug("updated property " + key + " "  + value);
					try {
						
						// This branch does not return. After dispatching the dismissal it falls
						// through to the checks below, none of which match this key.
						if("ON_DISMISSED".equals(key) && "true".equals(value)) {
							getLogger().debug("ON_DISMISSED event ");
							ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

								@Override
								public void run() {
									listenerOf(PostitialSpace.this).adDismissed();
								}
							});
							
							// The postitial activity is finished on dismissal only when the ad has
							// also set FINISH_ON_DISMISS to "true".
							if((postitialActivityOf(PostitialSpace.this)) != null) {
								if("true".equals(adInstance.getPropertyStates().getProperty("FINISH_ON_DISMISS"))) {
									((Activity) postitialActivityOf(PostitialSpace.this)).finish();
								}
							}
						}
						
						// Close-button properties need the container. Without it the update is
						// dropped.
						if (containerOf(PostitialSpace.this)== null) {
							return;
						}
						
						final ImageButton closeButton = (ImageButton) containerOf(PostitialSpace.this).findViewById(ViewIds.CLOSE_BUTTON);
						
						if("INTERSTITIAL_CLOSE_SIZE".equals(key)) {
							// Null or blank sizes are ignored. A non-numeric value throws from
							// parseInt and is logged by the catch. The same happens when the
							// button's params are not RelativeLayout params.
							if(value != null && !value.trim().equals("")) {
								Integer size = Integer.parseInt(value);
								
								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
								
								// The value is in dp and applies to both sides: 30 gives a 30 by
								// 30 dp button, converted to pixels with this context's resources.
								params.width = DensityUtil.dpToPx(contextOf(PostitialSpace.this).getResources(),size);
								params.height = DensityUtil.dpToPx(contextOf(PostitialSpace.this).getResources(),size);
								
								ViewParent parent = closeButton.getParent();
								
								// A relayout is requested only when the button's parent is a
								// ViewGroup. Otherwise the params are changed in place without
								// one.
								if(parent instanceof ViewGroup) {
									((ViewGroup)parent).updateViewLayout(closeButton, params);
								}
								
							}
						} else if ("HIDE_INTERSTITIAL_CLOSE".equals(key) && "true".equals(value)) {

							// No property in this listener makes the button visible again.
							closeButton.setVisibility(View.GONE);
						} else if("AD_CLICKED".equals(key) && "true".equals(value)) {
							getLogger().debug("AD_CLICKED event ");
							ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

								@Override
								public void run() {
									listenerOf(PostitialSpace.this).adClicked();
								}
							});
						} else if("VIDEO_STARTED".equals(key) && "true".equals(value)) {
							ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

								@Override
								public void run() {
									listenerOf(PostitialSpace.this).videoStarted();
								}
							});
						} else if("VIDEO_DONE".equals(key) && "true".equals(value)) {
							ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

								@Override
								public void run() {
									listenerOf(PostitialSpace.this).videoCompleted(false);
								}
							});
						} else if("VIDEO_SKIPPED".equals(key) && "true".equals(value)) {
							ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

								@Override
								public void run() {
									listenerOf(PostitialSpace.this).videoCompleted(true);
								}
							});
						} else if("DISABLE_BACK".equals(key)) {
							// Any value other than "true", including null, turns backEnabled back on.
							if("true".equals(value)) {
								setBackEnabled(PostitialSpace.this,false);
							} else {
								setBackEnabled(PostitialSpace.this, true);
							}
							
						}
					} catch(Throwable t) {
						getLogger().error("ERROR:", t);
					}
				}
			});
			
			environment.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					adInstance.getLoadedParams().getHandle().onLoaded(getAdType());
				}
			});
			
			// The view is fetched on the calling thread but only attached inside the runnable
			// posted to the main looper.
			final View toAdd = (View) adInstance.adView().getView();
			
			logger.debug("Posting to handler");
			
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					getLogger().debug("doing posted " + toAdd);
					
					try {
						// Without a container the ad is not attached and no impression is
						// reported.
						if(containerOf(PostitialSpace.this) == null) {
							getLogger().debug("holder was null");
							return;
						}
						
						// The ad view fills the CONTAINER view inside the overlay layout,
						// MATCH_PARENT both ways.
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						
						((ViewGroup) containerOf(PostitialSpace.this).findViewById(ViewIds.CONTAINER)).addView(toAdd, params);
						
								getLogger().debug("ad instance " + adInstance);
								
								// Network-specific setup. Apart from the first branch, each branch
								// wires its adapter listener and hands over the activity only when
								// a postitial activity is set. With none, the view is still
								// attached and the impression still reported, but no adapter
								// events reach the app listener.
								if(adInstance instanceof AdColonyAd) {
									
									getLogger().debug("ad colony");
									
									AdColonyAd ad = (AdColonyAd) adInstance;
									
									InterstitialRewardAdapter adapter = new InterstitialRewardAdapter(ad, environmentOf(PostitialSpace.this), listenerOf(PostitialSpace.this), ExecutorPools.getInstance().getCallbackExecutor());
									
									adapter.registerListeners();
									
									ad.show();
								} else if (adInstance instanceof FullscreenAd) {
									FullscreenAd ad = (FullscreenAd) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null ) {
										
										AdSession adapter = ad.getAdapter();
										if(adapter != null) {
											// Each flag lets its event through once for this
											// listener instance. Started, completed and dismissed
											// are sent at most once each, while clicks go out
											// every time. The flags are separate from the
											// ON_DISMISSED property path, so the app can hear a
											// dismissal from both.
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent ) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}

												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										
										// The activity stays open after handoff here. Some
										// branches below finish it straight away.
										ad.show(postitialActivityOf(PostitialSpace.this));
									}
									
								} else if (adInstance instanceof SessionAd) {
									final SessionAd ad = (SessionAd) adInstance;
									if(postitialActivityOf(PostitialSpace.this) != null ) {
										
										final AdSession adapter = ad.getAdapter();
										
										if(adapter != null) {
											// Same once-only rules as the listener in the branch
											// above.
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										
										
										ad.show(postitialActivityOf(PostitialSpace.this));
									}
								} else if (adInstance instanceof SmaatoAd) {
									SmaatoAd ad = (SmaatoAd) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null ) {
										
										SmaatoAdapter adapter = ad.getAdapter();
										
										if(adapter != null) {
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										
										
										ad.show(postitialActivityOf(PostitialSpace.this));
									}
									
									
								} else if(adInstance instanceof AdMobAd) {
									
									getLogger().debug("admob ad");
									
									final AdMobAd ad = (AdMobAd) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										
										getLogger().debug("admob activity not null");
										
										final AdMobSession adapter = ad.getSession();
										
										if(adapter != null) {
											// Same once-only rules: start, completion and
											// dismissal are sent once each, and clicks every time.
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										
										// This type is shown directly with the activity instead of
										// receiving it through setActivity.
										ad.show(postitialActivityOf(PostitialSpace.this));
									}
									
								} else if (adInstance instanceof HyprMxAd) {
									HyprMxAd ad = (HyprMxAd) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										
										HyprMxAdapter adapter = ad.getAdapter();
										if(adapter != null) {
											// This listener has no start or click callbacks. Only
											// completion and dismissal are forwarded, once each.
											adapter.setListener(new HyprMxManager.HyprMxListener() {
												
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												@Override
												public void onResult(final boolean reason) {
													getLogger().debug("HYPERMX videoAdComplete");
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(reason);
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													getLogger().debug("HYPERMX adDismissed");
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
												}
											});
										}
										
										ad.show(postitialActivityOf(PostitialSpace.this));
									}
									
								} else if(adInstance instanceof TapjoyInterstitial) {
									
									final TapjoyInterstitial ad = (TapjoyInterstitial) adInstance;
									
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										
										TapjoyAd adapter = ad.getAdapter();
										if(adapter != null) {
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										
										// The postitial activity is finished right after the
										// handoff.
										ad.show(postitialActivityOf(PostitialSpace.this));
										((Activity) postitialActivityOf(PostitialSpace.this)).finish();
									}
									
								} else if (adInstance instanceof SessionizerAd) {
									
									final SessionizerAd ad = (SessionizerAd) adInstance;
									
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										
										AdSession adapter = ad.getAdapter();
										if(adapter != null) {
											
											getLogger().debug("sessionizer not null");
											
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													getLogger().debug("sessionizer video complete 1");
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															getLogger().debug("sessionizer video complete 2");
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													getLogger().debug("sessionizer video started 1");
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															getLogger().debug("sessionizer video started 2");
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													getLogger().debug("sessionizer dismissed");
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}

												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										
										ad.show(postitialActivityOf(PostitialSpace.this));
									}
									
								} else if (adInstance instanceof RewardedAd) {
									
									final RewardedAd ad = (RewardedAd) adInstance;
									
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										
										AdSession adapter = ad.getSession();
										if(adapter != null) {
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										
										// dispatchActivity hands over the activity, which is then
										// finished.
										ad.dispatchActivity(postitialActivityOf(PostitialSpace.this));
										((Activity) postitialActivityOf(PostitialSpace.this)).finish();
									}
									
								} else if (adInstance instanceof SessionAd) {
									final SessionAd ad = (SessionAd) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null ) {
										
										final AdSession adapter = ad.getAdapter();
										
										if(adapter != null) {
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										
										
										ad.show(postitialActivityOf(PostitialSpace.this));
										((Activity) postitialActivityOf(PostitialSpace.this)).finish();
									}
								} else if (adInstance instanceof IronSourceAd) {
									
									IronSourceAd ad = (IronSourceAd) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null ) {
										
										AdSession adapter = ad.getSession();
										if(adapter != null) {
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										// The activity is handed over and left open.
										ad.dispatchActivity(postitialActivityOf(PostitialSpace.this));
										
									}
									
								} else if (adInstance instanceof UnityAd) {
									UnityAd ad = (UnityAd) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										UnityAdapter adapter = ad.getAdapter();
										if(adapter != null) {
											// Clicks are not forwarded. Start, completion and
											// dismissal are forwarded once each.
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}

												@Override
												public void adClicked() {
												}
											});
										}
										// The postitial activity is finished right after the
										// handoff.
										ad.show(postitialActivityOf(PostitialSpace.this));
										((Activity) postitialActivityOf(PostitialSpace.this)).finish();
									}
									
								} else if(adInstance instanceof ChartboostInterstitial) {
									
									
									ChartboostInterstitial ad = (ChartboostInterstitial) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										
										ChartboostAd adapter = ad.getAdapter();
										
										if(adapter!= null) {
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
												
											});
										}
										
										// This needs a non-null adapter. With none, the call
										// throws into the catch below and no impression is
										// reported.
										ad.getAdapter().show(postitialActivityOf(PostitialSpace.this));
									}
								} else if(adInstance instanceof MoPubAd) {
									
									
									MoPubAd ad = (MoPubAd) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										
										MoPubAdWrapper adapter = ad.getAdapter();
										
										if(adapter!= null) {
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										
										// The activity is handed over, then finished.
										ad.show(postitialActivityOf(PostitialSpace.this));
										
										((Activity) postitialActivityOf(PostitialSpace.this)).finish();
									}
								} else if (adInstance instanceof OguryAd) {
									
									
									OguryAd ad = (OguryAd) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										
										OguryAdManager adapter = ad.getAdapter();
										
										if(adapter!= null) {
											// Clicks are not forwarded. Start, completion and
											// dismissal are forwarded once each.
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}

												@Override
												public void adClicked() {
												}
											});
										}
										
										// The activity is handed over, then finished.
										ad.show(postitialActivityOf(PostitialSpace.this));
										
										((Activity) postitialActivityOf(PostitialSpace.this)).finish();
									}
								}  else if (adInstance instanceof RewardedVideoAd) {
									
									RewardedVideoAd ad = (RewardedVideoAd) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										final AdSession adapter = ad.getAdapter();
										if(adapter!= null) {
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
										
										// The activity is handed over and left open.
										ad.show(postitialActivityOf(PostitialSpace.this)); 
									}
								} else if(adInstance instanceof MintegralInterstitial) {
									
									MintegralInterstitial ad = (MintegralInterstitial) adInstance;
									
									if(postitialActivityOf(PostitialSpace.this) != null) {
										final MintegralAd adapter = ad.getAdapter();
										if(adapter != null) {
											adapter.setListener(new NetworkAdListener() {
												
												private boolean videoStartSent = false;
												private boolean videoCompleteSent = false;
												private boolean dismissSent = false;
												
												
												@Override
												public void onVideoCompleted(final boolean skipped) {
													if(videoCompleteSent) {
														return;
													}
													videoCompleteSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoCompleted(skipped);
														}
													});
													
												}
												
												@Override
												public void onVideoStarted() {
													if(videoStartSent) {
														return;
													}
													videoStartSent = true;
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).videoStarted();
														}
													});
													
												}
												
												@Override
												public void adDismissed() {
													
													if(dismissSent) {
														return;
													}
													dismissSent = true;
													
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adDismissed();
														}
													});
													
												}
												
												@Override
												public void adClicked() {
													ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
														
														@Override
														public void run() {
															listenerOf(PostitialSpace.this).adClicked();
														}
													});
													
												}
											});
										}
									
										// The activity is handed over and left open.
										ad.show(postitialActivityOf(PostitialSpace.this));
									}
								}
								
								// The ad is recorded only after network setup. A dispose that runs
								// before this point finds no ad and reports no dismissal.
								setPresentedAd(PostitialSpace.this, adInstance);
								
								getLogger().debug("present ad " + presentedAdOf(PostitialSpace.this));
								// The network listener receives the impression on this thread. The
								// app listener's adImpression is posted to the host's main
								// handler.
								loaded.getRefreshedAd().getLoadedParams().getHandle().onImpression(getAdType());
								environmentOf(PostitialSpace.this).getHandler().post(new Runnable() {
									
									@Override
									public void run() {
										if(listenerOf(PostitialSpace.this) != null) {
											listenerOf(PostitialSpace.this).adImpression();
										}
									}
								});
						} catch(Throwable t) {
							getLogger().error("ERROR: " + t.getMessage(),t);
						}
					}
				});
		} catch(Throwable t) {
			logger.error("ERROR: " + t.getMessage(),t);
		}
	}

	@Override
	public void adLoaded() {
			// adLoaded is delivered on the shared executor, the same thread pool used for click
			// and video events.
			ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {

				@Override
				public void run() {
					if(listenerOf(PostitialSpace.this) != null) {
						listenerOf(PostitialSpace.this).adLoaded();
					}
				}
			});
	}

	@Override
	public String getPlacementId() {
		return this.placementId;
	}

	@Override
	public AdFormat getAdType() {
		return AdFormat.INTERSTITIAL;
	}

	@Override
	public Map<String, String> getExtras() {
		// Returns a copy, so callers can change it without touching this placement's map. A null
		// map makes the HashMap constructor throw.
		return new HashMap<>(extras);
	}
	
	@Override
	public GDPR getGdpr(){ return gdpr; }
	
	@Override
	public GDPRConsent getGdprConsent(){ return consent;}

	@Override
	public void onAdSkipped(AdLoadResult result) {
		logger.debug("ad was skipped");
		environment.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(listenerOf(PostitialSpace.this) != null) {
					listenerOf(PostitialSpace.this).adFailedToLoad();
				}
			}
		});
		
	}

	@Override
	public void setAdHolder(AdSpaceLoader loader) {
		this.adHolder = loader;
	}

	@Override
	public AdSpaceLoader getAdHolder() {		
		return adHolder;
	}

	@Override
	public void onLoadFailed() {
		logger.debug("coulnd't load ad");
			ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
				
				@Override
				public void run() {
					if(listenerOf(PostitialSpace.this) != null) {
						listenerOf(PostitialSpace.this).adFailedToLoad();
					}
				}
			});
	}

	/**
	 * This must be set before present's posted runnable runs. Otherwise adapters get no listener
	 * and no activity.
	 */
	public void setPostitialActivity(PostitialActivity activity) {
		postitialActivity = activity;
	}
	// A square display, portrait or landscape
	public void updateOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// For example, 1080 by 1920 gives portrait, 1920 by 1080 landscape, and 1200 by 1200 square.
		int orientation = display.getWidth() == display.getHeight() ? Configuration.ORIENTATION_SQUARE
				: display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;

		overlay.setOrientation(orientation);
	}
	/**
	 * The overlay takes the orientation of the activity given; a null activity leaves it
	 * unchanged.
	 */
	public void setActivity(Activity current) {
		activity = current;
		if (activity != null)
			updateOrientation(activity);
	}

	/**
	 * Hides and releases the overlay, posts onAdDismissed for the shown ad, then drops the
	 * overlay, the ad and the postitial activity and shuts down the thread pool. The container and
	 * the closed flag are kept.
	 */
	public void dispose() {
		logger.debug("disposing space");
		
		if(overlay != null) {
			overlay.hide();
			overlay.release();
		}
		
		final AdInstance adInstance = presentedAd;
		
		if(adInstance != null) {
			// The network listener hears the dismissal on the host's main handler. No app-listener
			// call is made here.
			environment.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					getLogger().debug("calling onDismissed");
					adInstance.getLoadedParams().getHandle().onDismissed(AdFormat.INTERSTITIAL);
				}
			});
			
		}
		
		overlay = null;
		presentedAd = null;
		postitialActivity = null;
		executor.shutdown();
	}
	
	public void resetOverlay() {
		// Runs on the main looper and reads the overlay field when the runnable runs, not when it
		// is posted.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				overlayOf(PostitialSpace.this).hide();
				overlayOf(PostitialSpace.this).release();
			}
		});
	}

	/**
	 * True once closed, after dispose has dropped the overlay, or while the overlay is not
	 * visible.
	 */
	public boolean canClose() {
		return closed || overlay == null || !overlay.isVisible();
	}

	public Activity getActivity() {
		return activity;
	}

	public PostitialActivity getPostitialActivity() {
		return postitialActivity;
	}

	/**
	 * Shared close path for the button, the back key and the overlay callback, and it runs only
	 * once. The postitial activity is captured first because dispose clears the field. Errors from
	 * dispose are caught so the activity is still finished.
	 */
	public final void onCloseClicked() {
		if(closed) {
			return;
		}
		logger.debug("close clicked " + postitialActivity);
		PostitialActivity host = postitialActivity;
		closed = true;
		try {
			dispose();
		} catch (Throwable throwable) {
			logger.error("ERROR:", throwable);
		}
		if (host != null) {
			host.finish();
		}
	}
}
