/*
 * A banner view that loads ads through the ad engine, keeps a queue of pending ad requests, shows
 * the first one that has loaded, and refreshes on a timer. loadAd sets the placement, refresh
 * interval and queue size, cancels queued requests and calls requestAds. requestAds builds AdSpace
 * callbacks and hands them to the engine. When a load completes, adLoaded leads to showWhenDue,
 * then presentNextAd, then the engine's presentIfLoaded, then presentAd, which swaps the view in
 * and listens to the ad's property changes. Those properties drive expanding into a full-screen
 * container on the activity, collapsing, dismissal, the refresh interval and the queue size. Only
 * adQueue is guarded, by its own monitor; the other fields are read and written from the caller,
 * the engine handler, and the work and callback executors.
 */
package com.welrenex.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.welrenex.engine.AdEngineImpl;
import com.welrenex.engine.loader.LoadedAd;

import welrenex.AdFormat;
import welrenex.SdkEnvironmentImpl;
import welrenex.AdEventsForwarder;
import welrenex.AdInstance;
import welrenex.AdSpaceLoader;
import welrenex.AdSpace;
import welrenex.AdLoadResult;
import welrenex.ConversionException;
import welrenex.ExecutorFactory;
import welrenex.ExecutorPools;
import welrenex.Logger;
import welrenex.LoggerFactory;
import welrenex.PropertyStateListener;
import welrenex.ValueHolder;
import welrenex.ValueSupplier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class WelreNexBannerView extends RelativeLayout {
	
	public static final Logger logger = LoggerFactory
			.getLogger(WelreNexBannerView.class);

	/**
	 * Engine presentation and the refresh timers run on workExecutor; listener callbacks are sent
	 * through callbackExecutor, off the engine handler.
	 */
	public final ExecutorService workExecutor = ExecutorPools
			.getInstance().getWorkExecutor();
	public final ExecutorService callbackExecutor = ExecutorPools
			.getInstance().getCallbackExecutor();

	/**
	 * Every constructor catches and logs any exception, so a failed setup leaves this,
	 * refreshExecutor and the GDPR holders null, and later calls fail inside their own catch
	 * blocks.
	 */
	public SdkEnvironmentImpl adEngine;
	public boolean timingsEnabled;
	/**
	 * Holds requests that were created but not yet presented, cancelled or dropped; always
	 * accessed while synchronized on the list itself.
	 */
	public final List<AdSpace> adQueue = new ArrayList<AdSpace>();
	public AdSpace currentRequest;
	/**
	 * A refreshSeconds of 0 means no refresh. A queueSize of 0 means one request per requestAds
	 * call and no refill after presenting.
	 */
	public int refreshSeconds, queueSize = 0;
	public boolean autoRender = true;
	/**
	 * 0 means nothing has been presented since construction or onDetached, and showWhenDue then
	 * presents at once.
	 */
	public long lastPresentTime = 0;
	/**
	 * expanded is true while the ad view sits in expandContainer. canExpand becomes true on the
	 * first ACTION_UP and is never reset.
	 */
	public boolean expanded, canExpand;
	/**
	 * currentAd is set by the CLICK_TO_EXPAND property and pendingAd by CLICK_TO_ALLOW_EXPAND.
	 * expandBanner reads both.
	 */
	public AdInstance currentAd, pendingAd;
	public Activity activity;
	public View adView;
	/**
	 * A weak copy of the listener, used only when backPressed reloads the placement.
	 */
	public WeakReference<AdEventsListener> listenerRef;
	public AdInstance presentedAd;
	public Executor refreshExecutor;
	public ViewGroup expandContainer;
	public AdEventsListener eventsListener;
	public String placement;
	public int adType;
	
	/**
	 * Saved by each requestAds call so presentNextAd can refill the queue without the caller's
	 * arguments.
	 */
	public String lastAdUnit;
	public Map<String, String> lastParams;
	
	/**
	 * Each request reads these when the engine asks for them, so later setGDPRApplies calls reach
	 * requests that are already queued.
	 */
	public ValueSupplier<GDPR> gdprStates;
	public ValueSupplier<GDPRConsent> gdprConsentStates;

	
	
	/**
	 * public constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	
	public WelreNexBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			adEngine = new SdkEnvironmentImpl(context, workExecutor);
			AdEngineImpl.getInstance(adEngine);//pre-init
			refreshExecutor = ExecutorFactory.create(workExecutor,
					workExecutor, 1);
			gdprStates = new ValueHolder<GDPR>();
			gdprConsentStates = new ValueHolder<GDPRConsent>();
			try {
				// GDPR starts as not applying and consented until setGDPRApplies replaces both
				// values.
				gdprStates.push(GDPR.DOES_NOT_APPLY);
				gdprConsentStates.push(GDPRConsent.CONSENTED);
			} catch (ConversionException e) {
				logger.error("ERROR", e);
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}
	
	/**
	 * public constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	
	
	public WelreNexBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// Same setup as the three-argument constructor.
			adEngine = new SdkEnvironmentImpl(context, workExecutor);
			AdEngineImpl.getInstance(adEngine);//pre-init
			refreshExecutor = ExecutorFactory.create(workExecutor,
					workExecutor, 1);
			gdprStates = new ValueHolder<GDPR>();
			gdprConsentStates = new ValueHolder<GDPRConsent>();
			try{
				gdprStates.push(GDPR.DOES_NOT_APPLY);
				gdprConsentStates.push(GDPRConsent.CONSENTED);
			} catch (ConversionException e) {
				logger.error("ERROR", e);
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}
	
	/**
	 * public constructor 
	 * 
	 * @param context
	 */
	
	public WelreNexBannerView(Context context) {
		super(context);
		try {
			// Same setup as the three-argument constructor.
			adEngine = new SdkEnvironmentImpl(context, workExecutor);
			AdEngineImpl.getInstance(adEngine);//pre-init
			refreshExecutor = ExecutorFactory.create(workExecutor,
					workExecutor, 1);
			gdprStates = new ValueHolder<GDPR>();
			gdprConsentStates = new ValueHolder<GDPRConsent>();
			try{
				gdprStates.push(GDPR.DOES_NOT_APPLY);
				gdprConsentStates.push(GDPRConsent.CONSENTED);
			} catch (ConversionException e) {
				logger.error("ERROR", e);
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}

	/**
	 * sets whether loaded banners are shown and refreshed automatically
	 * 
	 * @param autoRender
	 */
	
	public void setAutoRender(boolean autoRender) {
		// When false, adLoaded and collapseBanner no longer present ads, and a sleeping refresh
		// timer stops rescheduling itself after it wakes. showIfLoaded then presents manually.
		this.autoRender = autoRender;
	}

	/**
	 * sets ad queue size
	 * 
	 * @param size
	 */
	
	
	public void setQueueSize(int size) {
		// loadAd may overwrite this value: it becomes 1 when refresh is on and the value is 0, and
		// 0 when refresh is off. The BANNER_QUEUE_SIZE property also replaces it.
		this.queueSize = size;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// Expansion is posted to the engine handler after canExpand is set; the event still
			// reaches super, so the ad view receives the touch.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				adEngine.getHandler().post(new Runnable() {
					public void run() {
						canExpand = true;
						try {
							expandBanner(true);
						} catch (Throwable t) {
							logger.error("ERROR:", t);
						}
					}
				});
			}
			logger.debug("banner dispatch touch event " + ev.getAction());
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * attach to parent activity
	 * 
	 * @param activity
	 */
	public void onAttached(Activity activity) {
		try {
			WelreNexInterstitialAd.attach(activity);
			this.activity = activity;
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}

	/**
	 * detach from parent activity
	 */
	
	public void onDetached() {
		try {
			if (eventsListener != null) {
				eventsListener.adDismissed();
			}

			// Dismissal is reported to the listener before the views are torn down. Resetting
			// refreshSeconds and lastPresentTime lets the next loadAd recompute the interval and
			// present at once.
			removeAllViews();
			WelreNexInterstitialAd.detach();
			collapseBanner();
			activity = null;
			currentAd = null;
			setRefreshProperty(0);
			cancelPendingRequests();
			lastPresentTime = 0;
		} catch (Throwable t) {
			logger.error("ERROR:", t);
		}
	}

	/**
	 * Request to load ad 
	 * 
	 * @param placement
	 * @param adType
	 */
	
	public void loadAd(String placement, int adType) {
		try {
			// Loads with no listener, so forwarded events have no target.
			loadAd(placement, adType, null);
		} catch (Throwable t) {
			logger.error("ERROR:", t);
		}
	}

	/**
	 * Request to load ad 
	 * 
	 * @param placement
	 * @param adType
	 * @param eventsListener
	 */
	
	public synchronized void loadAd(String placement, int adType, AdEventsListener eventsListener) { 
		try {
			// Passes an empty map because each request's getExtras copies params with the HashMap
			// constructor, which needs a non-null map.
			loadAd(placement, adType, eventsListener, new HashMap<String, String>());
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}
	
	/**
	 * Request to load ad 
	 * 
	 * @param placement
	 * @param adType
	 * @param eventsListener
	 * @param params
	 */
	
	public synchronized void loadAd(String placement, int adType, AdEventsListener eventsListener, Map<String, String> params) {
		try {
			// Collapses first so a new load starts from the inline layout.
			collapseBanner();
			this.eventsListener = eventsListener;
			this.placement = placement;
			this.adType = adType;
			listenerRef = new WeakReference<AdEventsListener>(eventsListener);

			// The adType argument also serves as the initial refresh interval in seconds. For
			// example, loadAd("p", 30) with refreshSeconds 0 gives a refresh of 30 s and raises
			// queueSize from 0 to 1, while an adType of 0 leaves refresh off and queueSize at 0.
			if (refreshSeconds == 0) {
				setRefreshProperty(adType); //initial setup, can be overriden in loaded ads
			}

			if (refreshSeconds > 0) {
				if (queueSize == 0) {
					queueSize = 1; // user wants queue, set to 1 (default) if not already
				}
			} else if (refreshSeconds == 0) {
				queueSize = 0;
			}
			
			// Clears the old click-to-expand ad, and empties and cancels the queue, so requestAds
			// counts from zero queued requests.
			currentAd = null;
			
			cancelPendingRequests();

			requestAds(eventsListener, placement, params);	
		} catch (Throwable t) {
			logger.error("ERROR:", t);
		}
	}

	/**
	 * enables timing analysis
	 */
	
	public void enableTimingsAnalysis() {
		this.timingsEnabled = true;
	}

	/**
	 * @param applies - Does this user need to get a GDPR consent 
	 * @param consentStatus - Does this user consent to be shown ads with advertising ID and tailored
	 * 
	 *  GDPRConsent only matters if GDPR applies to this user
	 */
	
	public void setGDPRApplies(GDPR applies, GDPRConsent consentStatus){
		try {
			gdprStates.push(applies);
			gdprConsentStates.push(consentStatus);
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}
	
	/**
	 * present banner ad if loaded
	 */
	
	public void showIfLoaded() {
		// Goes through showWhenDue, so it presents only when nothing has been shown yet or the
		// refresh interval has passed. It may also start a refresh timer.
		showWhenDue();
	}

	/**
	 * call from activity onBackPressed to collapse an expanded banner.
	 * @return if handled true, if not false
	 */
	
	public boolean backPressed() {
		try {
			// True only when the banner was expanded. In that case the same placement is reloaded
			// with the weakly held listener, which is null if it has been collected.
			boolean result = collapseBanner();
			if (result) {
				if (placement != null) {
					loadAd(placement, adType, listenerRef.get());						
				}
			}
			return result;
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
		return false;
	}

	/**
	 * sets banner refresh seconds
	 * 
	 * @param seconds
	 */
	
	public void setRefreshProperty(int seconds) {
		// Schedules nothing; the new value is read by the next showWhenDue, timer or retry.
		refreshSeconds = seconds;
	}

	public final void expandBanner(boolean fromClick) {
		try {

			if (expanded) return;
			// a click expands a click-to-expand ad at once; otherwise an allowed ad needs a prior touch
			if (!fromClick || currentAd == null) {
				if (pendingAd == null) return;
				if (!canExpand) return;
			}
			// The activity comes from onAttached. Without an attached activity or a presented
			// view, nothing is expanded.
			final View av = adView;
			if (av == null) return;
			if (activity == null) return;
			expanded = true;
			// The view must leave this layout before the container can take it, because a View has
			// one parent.
			removeView(av);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			av.setLayoutParams(params);

			// The container is created once, black and full-size, on the activity's content. Later
			// expansions reuse it and re-add it so it is drawn above content added since.
			if (expandContainer == null) {
				expandContainer = new RelativeLayout(getContext());
				LayoutParams expandParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				expandContainer.setBackgroundColor(Color.BLACK);
				activity.addContentView(expandContainer, expandParams);
			} else {
				// move the container back on top of the activity content
				ViewParent actParent = expandContainer.getParent();
				if (actParent != null) {
					((ViewGroup) actParent).removeView(expandContainer);
					((ViewGroup) actParent).addView(expandContainer);
				}
			}

			expandContainer.setVisibility(View.VISIBLE);
			expandContainer.addView(av, params);

			// An ad that only allows expanding is the pending one until a click makes it current.
			final AdInstance expanding = currentAd != null ? currentAd : pendingAd;
			expanding.getListener().onExpanded();
			// AD_CLICKED is the key that the listener added in presentAd forwards to the app as
			// adClicked.
			expanding.getPropertyStates().setState("AD_CLICKED", "true");
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}

	/**
	 * Both branches post onDismissed for the ad presented at call time. Only an expanded banner is
	 * hidden and returns true, and in that case a refresh that was skipped while expanded can now
	 * run.
	 */
	public final boolean collapseBanner() {
		try {
			if (expanded) {
				expanded = false;
				final AdInstance presented = presentedAd;
				if (presented != null) {
					Runnable r = new Runnable() {
						public void run() {
							presented.getLoadedParams().getHandle().onDismissed(AdFormat.BANNER);
						}
					};
					adEngine.getHandler().post(r);
				}
				if (activity != null && expandContainer != null) {
					expandContainer.removeAllViews();
					expandContainer.setVisibility(View.GONE);
				}
				if(autoRender){
					showWhenDue();
				}
				return true;
			}
			final AdInstance presented = presentedAd;
			if (presented != null) {
				Runnable r = new Runnable() {
					public void run() {
						presented.getLoadedParams().getHandle().onDismissed(AdFormat.BANNER);
					}
				};
				adEngine.getHandler().post(r);
			}
			return false;
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
		return false;
	}

	private List<AdSpace> getQueue() {
		synchronized (adQueue) {
			// Returns a copy so presentNextAd can iterate and remove entries without holding the
			// lock.
			return new ArrayList<AdSpace>(
					adQueue);
		}
	}
	
	public final void requestAds(final AdEventsListener eventsListener, final String adUnitId, final Map<String, String> params) {
		
		// Saved for the refill in presentNextAd.
		lastAdUnit = adUnitId;
		lastParams = params;
		
		int queue = 0;
		synchronized (adQueue) {
			queue = adQueue.size();
		}
		// Examples: queueSize 3 with 1 queued creates 2 requests, and queueSize 1 with 1 queued
		// creates none. A queue larger than queueSize gives a negative count, so no request is
		// made, while queueSize 0 always creates one.
		final int toCreate = queueSize == 0 ? 1 : queueSize - queue; // 0 mean - need banner just now
		for (int i = 0; i < toCreate; i++) {
			// The forwarder gets the holder before the request exists; the request is pushed into
			// it below, once it is built.
			final ValueHolder<AdSpace> writer = new ValueHolder<AdSpace>();
			final AdEventsForwarder forwarder = new AdEventsForwarder(eventsListener, writer);
			
			final AdSpace request = new AdSpace() {
				private AdSpaceLoader loader;

				
				@Override
				public void presentAd(final LoadedAd loadedAd) {
					logger.debug("Presenting banner ad");
					// In queue mode, each presentation first tops the queue back up.
					if (queueSize > 0) {
						requestAds(eventsListener, adUnitId, params);
					}

					final AdInstance instance = loadedAd.getRefreshedAd();
					// The replaced ad hears onEnded on the callback executor, after presentedAd
					// has already moved to the new instance.
					if (presentedAd != null)	{
						final AdInstance replaced = presentedAd;

						callbackExecutor.execute(new Runnable() {
							public void run() {
								replaced.getListener().onEnded();
							}
						});
					}
					presentedAd = instance;
					
					Runnable r = new Runnable(){
						public void run(){
							instance.getLoadedParams().getHandle().onLoaded(getAdType());
						}
					};

					adEngine.getHandler().post(r);
					
					final View view = (View) instance.adView().getView();
					// adView changes here, before the handler swaps the view in, so expandBanner
					// may pick the new view first.
					adView = view;

					logger.debug("adding presented 3");

					instance.getPropertyStates().addListener(new PropertyStateListener() {
						public void onPropertyUpdated(String key, String value, String oldValue) {
							try {
								// CLICK_TO_EXPAND makes the next tap expand this ad at once.
								// CLICK_TO_ALLOW_EXPAND only marks it as pending, and a tap is
								// still needed.
								if ("CLICK_TO_EXPAND".equals(key)) {
									if ("true".equals(value)) {
										currentAd = instance;
									}
								} else if ("CLICK_TO_ALLOW_EXPAND".equals(key)) {
									if ("true".equals(value)) {
										pendingAd = instance;
									}
								} else if ("ALLOW_EXPAND_ON_INTERACTION".equals(key)) {
									// Expands at once only if a pending ad exists and the view has
									// already been touched.
									if ("true".equals(value)) {
										expandBanner(false);
									}
								} else if ("ON_DISMISSED".equals(key)) {
									if ("true".equals(value)) {
										// an expanded ad that closes itself leaves the activity
										if (expanded) {
											collapseBanner();
										}
										callbackExecutor.execute(new Runnable() {
											public void run() {
												forwarder.adDismissed();
											}
										});
										return;
									}
								}  else if ("BANNER_REFRESH".equals(key)) {
									try {
										// A non-numeric value is logged and the old interval is
										// kept. For example, "45" makes the next timer or retry
										// wait 45000 ms.
										int secs = Integer.parseInt(value);
										setRefreshProperty(secs);
									}catch(Throwable t){
										
										try {
											logger.error("ERROR", t);
										} catch (Throwable e) {
											logger.error("ERROR:", e);
										}
									}
								} else if ("AD_CLICKED".equals(key)) {
									if ("true".equals(value)) {
										logger.debug("AD_CLICKED event ");
										callbackExecutor.execute(new Runnable() {
											public void run() {
												forwarder.adClicked();
											}
										});
									}
								} else if ("BANNER_QUEUE_SIZE".equals(key)) {
									try {
										// Read by the next requestAds to size the refill.
										queueSize = Integer.parseInt(value);
									}catch(Throwable t){
										
										try {
											logger.error("ERROR", t);
										} catch (Throwable e) {
											logger.error("ERROR:", e);
										}
									}
								} 
							} catch (Throwable t) {
								logger.error("ERROR:", t);
							}
						}
					});
					logger.debug("adding presented 2");
					// The app hears adImpression from the callback executor, possibly before the
					// handler has attached the view.
					callbackExecutor.execute(new Runnable() {
						public void run() {
							if (forwarder != null) {
								forwarder.adImpression();
							}
						}
					});

					// Swapped on the engine handler; removeAllViews first keeps a single banner in
					// the view, laid out with MATCH_PARENT both ways.
					adEngine.getHandler().post(new Runnable() {
						public void run() {
							try {
								removeAllViews();
								ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								logger.debug("adding presented");
								WelreNexBannerView.this.addView(view, params);
								// The ad's own impression is reported only after the view has been
								// added.
								loadedAd.getRefreshedAd().getLoadedParams().getHandle().onImpression(getAdType());
							} catch (Throwable t) {
								logger.error("ERROR:", t);
							}
						}
					});
				}

				@Override
				public String getPlacementId() {
					return adUnitId;
				}

				@Override
				public AdFormat getAdType() {
					return AdFormat.BANNER;
				}

				@Override
				public void adLoaded() {
					logger.debug("ad loaded banner");
					// Told before the ad is shown, so the app hears adLoaded before adImpression.
					callbackExecutor.execute(new Runnable() {
						public void run() {
							if (forwarder != null) {
								forwarder.adLoaded();
							}
						}
					});
					if(autoRender){
						showWhenDue();
					}
				}

				@Override
				public void onLoadFailed() {
					synchronized (adQueue) {
						// Dropped from the queue with no retry, unlike onAdSkipped.
						adQueue.remove(this);
					}
					callbackExecutor.execute(new Runnable() {
						public void run() {
							if (forwarder != null) {
								forwarder.adFailedToLoad();
							}
						}
					});
				}

				@Override
				public void onAdSkipped(AdLoadResult result) {
					synchronized (adQueue) {
						adQueue.remove(this);
					}
					// With refresh on, a retry comes after the interval: 30 s gives requestAds
					// after 30000 ms, which makes queueSize minus queued requests, or one when
					// queueSize is 0.
					if (refreshSeconds > 0) {
						adEngine.getHandler().postDelayed(new Runnable() {

							@Override
							public void run() {
								requestAds(eventsListener, adUnitId, params);
							}
						}, refreshSeconds * 1000);
					}
					if (forwarder != null) {
						callbackExecutor.execute(new Runnable() {
							public void run() {
								forwarder.adFailedToLoad();
							}
						});
					}
				}
				
				@Override
				public GDPR getGdpr() {
					// Read at call time, so the latest setGDPRApplies value wins. If conversion
					// fails, GDPR falls back to DOES_NOT_APPLY and consent to DOES_NOT_CONSENT.
					try {
						return gdprStates.getValue();
					} catch (ConversionException e) {
						logger.error("ERROR", e);
						return GDPR.DOES_NOT_APPLY;
					}
				}

				@Override
				public GDPRConsent getGdprConsent() {
					try {
						return gdprConsentStates.getValue();
					} catch (ConversionException e) {
						logger.error("ERROR", e);
						return GDPRConsent.DOES_NOT_CONSENT;
					}
				}

				@Override
				public void setAdHolder(AdSpaceLoader loader) {
					// Set by the engine; presentNextAd asks this loader whether an ad is
					// available.
					this.loader = loader;
				}

				@Override
				public AdSpaceLoader getAdHolder() {
					return loader;
				}

				@Override
				public Map<String, String> getExtras() {
					// Returns a copy, so changes by the engine never reach the params map that
					// retries and refills reuse.
					return new HashMap<String, String>(params);
				}
			};
			
			// From here the forwarder can reach its request.
			writer.push(request);
			
			// Queued before the load starts, so a load that fails at once finds its entry to remove.
			synchronized (adQueue) {
				adQueue.add(request);
			}
			AdEngineImpl.getInstance(adEngine).loadAd(request);
			
		}
	}
	
	public final void presentNextAd() {
		logger.debug("showing banner");
		AdSpace next = null;
		// Requests whose load ended without an ad to show are dropped from the queue, those still
		// loading stay queued, and the first loaded one wins.
		for (AdSpace r : getQueue()) {
			if (r.getAdHolder() == null || !r.getAdHolder().isAdAvailable()) {
				// A request with no holder yet is also removed; one whose holder has no ad yet
				// stays queued.
				if (r.getAdHolder() == null || r.getAdHolder().getAd() != null) {
					removeRequest(r);
				}
				continue;
			}
			next = r;
			break;
		}

		// With the queue on and nothing ready, the queue is refilled for the last placement and
		// nothing is shown this time.
		if (next == null && queueSize > 0) {
			if (lastAdUnit != null) {
				requestAds(eventsListener, lastAdUnit, lastParams);
			}
			return;
		}
		if (next == null) {
			return;
		}
		// The request is removed before presenting so a concurrent call cannot pick it again.
		// presentIfLoaded runs on workExecutor and leads to this request's presentAd.
		removeRequest(next);
		lastPresentTime = System.currentTimeMillis();
		currentRequest = next;
		final AdSpace r = next;
		workExecutor.execute(new Runnable() {
			public void run() {
				AdEngineImpl.getInstance(adEngine).presentIfLoaded(r);
			}
		});

	}

	public final void showWhenDue() {
		// There are three cases: first presentation, an interval that has passed, and one not yet
		// due. With refresh off and something already presented, nothing happens. An expanded
		// banner returns early without starting a timer; collapseBanner resumes later.
		long now = System.currentTimeMillis();
		final long elapsed = now - lastPresentTime;
		if (lastPresentTime == 0) {
			if (expanded)
				return;
			presentNextAd();
			if (refreshSeconds > 0 && autoRender) {
				refreshExecutor.execute(new Runnable() {
					public void run() {
						try {
							// An interrupted sleep ends this timer chain without rescheduling.
							Thread.sleep((refreshSeconds * 1000));
						} catch (InterruptedException e) {
							return;
						}
						if (autoRender) {
							showWhenDue();
						}
					}
				});
			}
			return;
		}
		if (refreshSeconds > 0 && elapsed > refreshSeconds * 1000) {
			if (expanded)
				return;
			presentNextAd();
			if (autoRender) {
				refreshExecutor.execute(new Runnable() {
					public void run() {
						try {
							Thread.sleep((refreshSeconds * 1000));
						} catch (InterruptedException e) {
							return;
						}
						if (autoRender) {
							showWhenDue();
						}
					}
				});
			}
			return;
		}

		// not due yet: wait for the rest of the refresh interval
		if (refreshSeconds > 0 && autoRender) {
			refreshExecutor.execute(new Runnable() {
				public void run() {
					try {
						Thread.sleep((refreshSeconds * 1000) - elapsed);
					} catch (InterruptedException e) {
						return;
					}
					if (autoRender) {
						showWhenDue();
					}
				}
			});
		}
	}

	public final void removeRequest(AdSpace request) {
		synchronized (adQueue) {
			adQueue.remove(request);
		}
	}
	
	public final void cancelPendingRequests() {
		List<AdSpace> queue;
		// The queue is copied and cleared under the lock, and the engine cancel calls are made
		// after the lock is released.
		synchronized (adQueue) {
			queue = new ArrayList<AdSpace>(adQueue);
			adQueue.clear();
		}
		
		for (AdSpace request : queue) {
			AdEngineImpl.getInstance(adEngine).cancel(request);
		}
	}
	

}
