/*
 * Loads and shows one Smaato ad for a caller that polls for its state. loadAd posts work to the
 * main looper that runs SOMA init once per process, then builds either a RewardedVideo or an
 * Interstitial, registers SDK callbacks that set the ready and loadFailed flags and forward events
 * to the current NetworkAdListener, and starts an asynchronous load. Callers poll isReady and
 * isLoadFailed, then call showAd, which for an interstitial retries on the main looper until the
 * SDK reports it ready. setListener may be called at any time, since each callback reads the
 * listener field when it fires.
 */
package welrenex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.ErrorCode;
import com.smaato.soma.SOMA;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.smaato.soma.mediation.MediationEventInterstitial;
import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;

import java.util.Map;

/**
 * Wraps one Smaato ad. It is an interstitial when rewarded is false and a rewarded video when it
 * is true. The ready and loadFailed flags report the load outcome to callers who poll them.
 */
public class SmaatoAdapter {
	
	private static final Logger log = LoggerFactory.getLogger(SmaatoAdapter.class);

	/**
	 * Static and shared by every instance, so SOMA init runs at most once per process. When both
	 * init attempts throw it stays unset and the load fails, so the next load tries init again.
	 */
	public static boolean initialized = false;
	private final boolean rewarded;
	private final Context context;
	private final String adSpaceId;
	private final String publisherId;
	private final Map<String,String> settings;
	/**
	 * Set true by any of the ready callbacks and never reset by this class, so it stays true after
	 * the ad has been shown.
	 */
	private boolean ready;
	/**
	 * Set true by an init failure or by any load-failure callback and never cleared here, so a
	 * later successful load still reports failure.
	 */
	private boolean loadFailed;
	/**
	 * Non-null only after a non-rewarded load has started; it stops loadAd from building a second
	 * interstitial and picks the branch in showAd.
	 */
	private Interstitial interstitial; 
	/**
	 * Set only in the rewarded branch; loadAd does not check it, so each call with a non-null
	 * activity builds and loads a new one.
	 */
	private RewardedVideo rewardedVideo; 
	/**
	 * Starts as a no-op listener so SDK callbacks have a target before setListener is called;
	 * setting it to null makes every forwarding callback skip its events.
	 */
	private NetworkAdListener listener = new NetworkAdListener() {
		
		@Override
		public void onVideoCompleted(boolean skipped) {
		}
		
		@Override
		public void onVideoStarted() {
		}
		
		@Override
		public void adDismissed() {
		}
		
		@Override
		public void adClicked() {
		}
	};
	
	/**
	 * Only stores its arguments; no SDK work happens until loadAd.
	 */
	public SmaatoAdapter(Context context, String publisherId,String adSpaceId, final boolean rewarded,final Map<String,String> settings) {
		this.settings = settings;
		this.rewarded = rewarded;
		this.context = context;
		this.adSpaceId = adSpaceId;
		this.publisherId = publisherId;
	}
	
	/**
	 * Returns at once, doing nothing, when activity is null or an interstitial already exists;
	 * otherwise all SDK calls run later on the main looper, so neither flag has changed when this
	 * method returns.
	 */
	public void loadAd(final Activity activity) {			
		final Handler handler = new MainThreadHandler(Looper.getMainLooper());
        if(activity != null && interstitial == null) {
        	
        	handler.post(new Runnable() {
        		
        		@Override
        		public void run() {
		        	if (!initialized) {
						// The UserSettings reach only the two-argument init, so the gender is
						// dropped when the one-argument fallback is used.
						final UserSettings userSettings = new UserSettings();
						// Only the USER_DATA_GENDER key is read: "m" or "f", in any case, maps to
						// a gender, and any other value leaves the gender unset.
						if ( settings.containsKey( "USER_DATA_GENDER") ) {
							if ( settings.get("USER_DATA_GENDER").equalsIgnoreCase("m") ) {
								userSettings.setUserGender(UserSettings.Gender.MALE);
							} else 	if ( settings.get("USER_DATA_GENDER").equalsIgnoreCase("f") ) {
								userSettings.setUserGender(UserSettings.Gender.FEMALE);
							}
						}
						// SOMA.init is called through reflection, falling back to init(Application) if the two-argument form fails
						try {
							// A missing method throws NoSuchMethodException and an exception
							// thrown inside init arrives wrapped in InvocationTargetException;
							// both reach the catch below.
							SOMA.class.getMethod("init", new Class[] { Application.class , UserSettings.class }).invoke(null,activity.getApplication(), userSettings);
						} catch (Exception e) {
							log.error("ERROR init 1",e);
							try {
								SOMA.class.getMethod("init", new Class[] { Application.class }).invoke(null,activity.getApplication());
								log.debug("init through reflection worked");
							}
							catch (Exception e1) {
								log.error("ERROR",e1);
								// Returning here skips building the ad and its async load, so no
								// SDK callback fires for this call and the caller learns of the
								// failure only through isLoadFailed.
								loadFailed = true;
								return;
							}
						}
						 // Reached only after one of the two init calls returned normally.
						 initialized = true;
					}
		        	if(rewarded) {
		        		rewardedVideo = new RewardedVideo(activity);
		        		// publisherId and adSpaceId must be decimal integer strings;
		        		// Integer.parseInt throws NumberFormatException otherwise.
		        		rewardedVideo.getAdSettings().setPublisherId(Integer.parseInt(publisherId));
		        		rewardedVideo.getAdSettings().setAdspaceId(Integer.parseInt(adSpaceId));
		        		rewardedVideo.setRewardedVideoListener(new RewardedVideoListener() {
		        		     public void onRewardedVideoStarted() { 
		        		  
					    		// rewarded is always true inside this branch, so the inner
					    		// checks in these rewarded callbacks always pass.
					    		NetworkAdListener current = listener;
		        		    	if ( current != null )  {
		        		    		if ( rewarded ) {
		        		    			current.onVideoStarted();
		        		    		}
		        		    	}
		        		    };
		        		    // Quartile progress is ignored; only start, completion, landing page
		        		    // and close are forwarded.
		        		    public void onFirstQuartileCompleted() { };
		        		    public void onSecondQuartileCompleted() {};
		        		    public void onThirdQuartileCompleted() {};
		        		    // Completion reports onVideoCompleted(false), while a close reports
		        		    // onVideoCompleted(true).
		        		    public void onRewardedVideoCompleted() {
							    NetworkAdListener current;
							    if ( ( current = listener ) != null )  {
								    	if ( rewarded ) {
								    		current.onVideoCompleted(false);
								    	}
							    	}
					    	};
		        		    // showAd does not read ready for the rewarded video; the flag only
		        		    // serves callers polling isReady.
		        		    public void onReadyToShow() {
		        		    	ready = true;
		        	    	};
		        		    public void onWillShow() { };
		        		    // A landing-page open is reported as a completed view,
		        		    // onVideoCompleted(false), followed by adClicked and then adDismissed,
		        		    // in that order.
		        		    public void onWillOpenLandingPage() {
					    		NetworkAdListener current = listener;
		        		    	if ( current != null )  {
			        		    	if ( rewarded ) {
			    		    			current.onVideoCompleted(false);
			    		    		}
		        		    	}
		        		    	if ( current != null ) {
		    		    			current.adClicked();
		    		    			current.adDismissed();
		        		    	}
	        		    	};
		        		    public void onWillClose() {
		        		    	// Notify the listener shortly after the rewarded video closes

						    	handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										// The listener is read when this delayed task runs, not
										// when the close happened, so a listener set or cleared
										// during the 500 ms delay decides who hears it.
										NetworkAdListener current;
										if ( ( current = listener ) != null )  {
											if ( rewarded ) {
												current.onVideoCompleted(true);
											}
										}
										if ( current != null ) {
											current.adDismissed();
										}
									}
								}, 500L);
		        	    	};
		        		    public void onFailedToLoadAd() { 
			    		    	loadFailed = true;
		        		    };
		        		
		        		});
		        		
		        	     // Starts the asynchronous load; the outcome arrives only through the
		        	     // callbacks registered above.
		        	     rewardedVideo.asyncLoadNewBanner();
		        	} else { 
		        		log.debug("smaato configure " +adSpaceId + " " + publisherId);
		        		
		        		// Interstitial branch, used only when rewarded is false. Every
		        		// rewarded check in these listeners therefore fails, and only
		        		// adClicked and adDismissed reach the listener.
		        		interstitial = new Interstitial(activity);
		        		// Same integer-string rule for the ids as in the rewarded branch.
		        		interstitial.getAdSettings().setPublisherId(Integer.parseInt(publisherId));
		        		interstitial.getAdSettings().setAdspaceId(Integer.parseInt(adSpaceId));
		        		
		        		// Both this listener and the mediation listener below can set ready and
		        		// loadFailed, so whichever SDK path reports first marks the outcome.
		        		interstitial.setInterstitialAdListener(new InterstitialAdListener() {
		        		     public void onReadyToShow() {
		        		    	 log.debug("smaato loaded");
		        		    	ready = true;
		        	    	};
		        		    
		        		    public void onWillShow() {
		        		    	log.debug("smaato will show");
		        	    	};
		        		    
		        		    public void onWillOpenLandingPage() {
				        		log.debug("smaato will open landing");
		        		    	NetworkAdListener current;
		        		    	if ( ( current = listener ) != null )  {
			        		    	if ( rewarded ) {
			    		    			current.onVideoCompleted(false);
			    		    			current.adDismissed();
			    		    		}
		        		    	}
	        		    	};
		        		    
		        		    public void onWillClose() {
    		        			log.debug("smaato will close");
		        		    	NetworkAdListener current;
		        		    	if ( ( current = listener ) != null )  {
			        		    	if ( rewarded ) {
			    		    			current.onVideoCompleted(true);
			    		    		}
		        		    	}
		        		    	if ( current != null ) {
		        		    		current.adDismissed();
		        		    	}
	        		    	};
		        		    
		        		    public void onFailedToLoadAd() { 
		        		    	log.debug("smaato failed");
			    		    	loadFailed = true;
		        		    };
		        		
		        		});
		        		
		        		// Mediation callbacks mirror the plain listener; clicks forward adClicked,
		        		// and dismissal, leaving the app and a landing-page open forward
		        		// adDismissed.
		        		interstitial.setMediationEventInterstitialListener(new MediationEventInterstitial.MediationEventInterstitialListener() {
		        			 /**
		        	                 * This callback method will be invoked when an interstitial ad has been successfully loaded
		        	                 */
		        	                public void onInterstitialLoaded( )
		        	                {
		        	                	log.debug("media loaded 1");
		        	            		ready = true;
		        	                }

		        	                /**
		        	                 * This callback method will be invoked when an error has been thrown during the Interstitial Ad loading process
		        	                 * 
		        	                 * @param errorCode
		        	                 *            ErrorCode defined by the SMAATO SOMA API
		        	                 */
		        	                public void onInterstitialFailed( final ErrorCode errorCode )
		        	                {
		        	                	log.debug("smaato media failed" + errorCode);
		        	        	    	loadFailed = true;
		        	                }

		        	                /**
		        	                 * This callback method will be invoked when an interstitial ad has been successfully shown on the device
		        	                 */
		        	                public void onInterstitialShown( )
		        	                {
		        	                	log.debug("smaato interstitial shown");
		        	                	NetworkAdListener current;
		        	                	if ( ( current = listener ) != null )  {
		        	                    	if ( rewarded ) {
		        	        		    		current.onVideoStarted();
		        	        		    	}
		        	                	}
		        	                }

		        	                /**
		        	                 * This callback method will be invoked if an interstitial ad has been successfully clicked by the user
		        	                 */
		        	                public void onInterstitialClicked( )
		        	                {
		        	                	log.debug("smaato interstitial clicked");
		        	                	NetworkAdListener current;
		        	                	if ( ( current = listener ) != null )  {
		        	                    	if ( rewarded ) {
		        	        		    		current.onVideoCompleted(false);
		        	        		    	}
		        	                	}
		        	                	if (current != null) {
		        	                		current.adClicked();
		        	                	}
		        	                }

		        	                /**
		        	                 * This callback method will be invoked if an interstitial ad will cause the user to leave the application
		        	                 */
		        	                public void onLeaveApplication( )
		        	                {
		        	                	// Leaving the application is reported as a dismissal only,
		        	                	// with no click.
		        	                	log.debug("smaato leave application");
		        	                	NetworkAdListener current;
		        	                	if ( ( current = listener ) != null )  {
		        	                    	current.adDismissed();
		        	                	}
		        	                }

		        	                /**
		        	                 * This callback method will be invoked if an interstitial ad has been dismissed or is no longer visible to the user
		        	                 */
		        	                public void onInterstitialDismissed( )
		        	                {
		        	                	log.debug("smaato interstitial dismissed");
		        	                	NetworkAdListener current;
		        	                	if ( ( current = listener ) != null )  {
		        	                    	if ( rewarded ) {
		        	        		    		current.onVideoCompleted(true);
		        	        		    	}
		        	                	}
		        	                	if (current != null) {
		        	                		current.adDismissed();
		        	                	}
		        	                }

							@Override
							public void onReadyToShow() {
								log.debug("ready to show media");
		        	    		ready = true;

							}

							@Override
							public void onWillShow() {
								log.debug("smaato will show 2");
							}

							@Override
							public void onWillOpenLandingPage() {
								log.debug("smaato open landing 2");
	        		    		NetworkAdListener current;
	        		    		if ( ( current = listener ) != null )  {
		        		    		if ( rewarded ) {
		    		    				current.onVideoCompleted(false);
		    		    			}
		        		    	}
	        		    		if (current != null) {
	        		    			current.adDismissed();
	        		    		}
							}

							@Override
							public void onWillClose() {
								log.debug("smaato will close 2");
							}

							@Override
							public void onFailedToLoadAd() { 
								log.debug("smaato failed 2");
				    		    loadFailed = true;
			        		}
		        		});
		        		
		        		
		        		// Starts the interstitial load; ready or loadFailed is set later by one of
		        		// the listeners above.
		        		interstitial.asyncLoadNewBanner();
		        	}
	        	}
        	});
        }
        
	}
	
	/**
	 * Always reports onVideoCompleted(true), whatever rewarded is.
	 */
	public void finishAd() {
		notifyFinished();
	}
	
	public boolean isReady() {
		return this.ready;
	}
	
	/**
	 * The field is copied into a local first so that a setListener call between the null check and
	 * the call cannot make it null.
	 */
	private void notifyFinished() {
		NetworkAdListener current = listener;

	    if ( current != null ) {
	    	current.onVideoCompleted(true);
	    }
	}
	/**
	 * Accepts null; every callback and notifyFinished then skip their events.
	 */
	public void setListener(NetworkAdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Does nothing when loadAd never built an ad, for example when it was given a null activity or
	 * init failed.
	 */
	public void showAd(final Activity activity) {
		if ( interstitial != null ) {
			log.debug("Showing ad 3");
			
			final Handler handler = new MainThreadHandler(Looper.getMainLooper());
			final AdTimer timer = new AdTimer();
			timer.start();
			handler.post(new Runnable() {
				
				public void run() {
					 // Polls on the main looper: if the interstitial is not ready, the same
					 // runnable is reposted every 100 ms until getElapsedMillis() reaches 1000,
					 // after which no retry is posted and the ad is not shown.
					 if( interstitial.isInterstitialReady()) {
						interstitial.show();
					} else {
						if (timer.getElapsedMillis() < 1000) {
						handler.postDelayed(this, 100);
						}
					}
				}
			});
		} else if ( rewardedVideo != null ) {
			final Handler handler = new MainThreadHandler(Looper.getMainLooper());
			final AdTimer timer = new AdTimer();
			timer.start();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The rewarded video is shown at once, with no readiness check and no use of
					// the timer.
					rewardedVideo.show();
				}
			});
		}

	}
	
	public boolean isLoadFailed() {
		return loadFailed;
	}
}
