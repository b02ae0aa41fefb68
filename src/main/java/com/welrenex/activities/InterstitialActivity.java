package com.welrenex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chartboost.sdk.Chartboost;
import com.welrenex.android.AdEventsListener;
import com.welrenex.engine.AdEngineImpl;
import com.welrenex.engine.loader.LoadedAd;
import com.ironsource.mediationsdk.IronSource;

import welrenex.ActivityRegistry;
import welrenex.SdkEnvironmentImpl;
import welrenex.AdLoadResult;
import welrenex.ChartboostInterstitial;
import welrenex.CloseButtonOverlay;
import welrenex.ExecutorPool;
import welrenex.ExecutorPools;
import welrenex.HyperMXListener;
import welrenex.InterstitialSpace;
import welrenex.Logger;
import welrenex.LoggerFactory;
import welrenex.MainThreadHandler;
import welrenex.SpaceRegistry;
import welrenex.ViewIds;

/**
 * Shows the interstitial space whose session id arrives in the LOADED_AD extra. Leaving or
 * destroying the activity disposes the space, unless a HyperMX listener, ironSource or Chartboost
 * is handling the ad.
 */
public class InterstitialActivity extends Activity {
	
	public final static Logger logger = LoggerFactory.getLogger(InterstitialActivity.class);
    public static final String LOADED_AD = "LOADED_AD";
	public InterstitialSpace space;
	public AdEventsListener adEventsListener;
	public HyperMXListener hyperMXListener;
	public boolean ironSource;
	public boolean chartboostEnabled;
	/**
     * {@inheritDoc}
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.debug("onCreate interstitial");
		try {
			// Must come before setContentView, or Android rejects the window feature.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			// -1 is the default when the extra is absent, so no session is available to show.
			int session = getIntent().getIntExtra(LOADED_AD, -1);
			logger.debug("loaded ad session "+session);
			if (session == -1) {
				logger.debug("session -1");
				finish();
				return;
			}
			ExecutorPool execPool = ExecutorPools.getInstance().getWorkExecutor();
			ViewGroup toRender =
					   new CloseButtonOverlay(getApplicationContext(), execPool).buildLayout();
			    
			    // The listener is attached before the space is looked up, so a click can arrive
			    // while space is still null.
			    toRender.findViewById(ViewIds.CLOSE_BUTTON).setOnClickListener(
			    		new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								if (space!=null) {
									try {
										space.dispose();
									} catch (Throwable t) {
										logger.error("ERROR:", t);
									}
								}
								finish();
							}
						});

			    space = SpaceRegistry.getSpace(session);
			    if (space == null) {
			    	logger.debug("space was null");
			    	finish();
			    	return;
			    }
			    adEventsListener = SpaceRegistry.getEventsListener(session);
			    setContentView(toRender);
			    space.attachView(toRender, this);
			    
			    AdEngineImpl.getInstance(new SdkEnvironmentImpl(getApplicationContext(), execPool)).presentIfLoaded(space);
			    // Chartboost lifecycle forwarding is enabled only when the presented ad is a
			    // ChartboostInterstitial. Every other outcome leaves chartboostEnabled false.
			    AdLoadResult result = space.getAdHolder().getAd();
			    if (!(result instanceof LoadedAd)) {
			    	return;
			    }
			    if (!(((LoadedAd)result).getRefreshedAd() instanceof ChartboostInterstitial)) {
			    	return;
			    }
			    chartboostEnabled = true;
			    try {
			    	Chartboost.onCreate(this);
			    } catch (Exception e) {
			    	logger.error("ERROR", e);
			    }
		} catch (Throwable t) {
			logger.error("ERROR:", t);
			finish();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		logger.debug("onPause");
		
		// Posting defers this work until after onPause returns, so it sees the flags as they stand
		// then.
		Handler h = new MainThreadHandler(Looper.getMainLooper());
		h.post(new Runnable() {
			
			@Override
			public void run() {
				logger.info("ironSource = "+ironSource);
				try {
					IronSource.onPause(InterstitialActivity.this);
			    } catch (Throwable e) {
			    	logger.error("ERROR:", e);
			    }
				logger.debug("listener "+hyperMXListener+" "+ironSource+" "+chartboostEnabled);
				// With no network holding the activity, pausing ends the ad for good. Otherwise
				// the activity stays alive for that network's flow.
				if (hyperMXListener == null && !ironSource && !chartboostEnabled) {
					try {
						space.dispose();
					} catch (Throwable t) {
						logger.error("ERROR:", t);
					}
					finish();
				}
				
				try {
					// Undoes the registration made in onResume.
					ActivityRegistry.setActivity(null);
				} catch (Throwable t) {
					logger.error("ERROR:", t);
				}
			}
		});

		try {
			if (chartboostEnabled) {
				Chartboost.onPause(this);
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		logger.debug("onResume");
		try {
			ActivityRegistry.setActivity(this);
		}catch(Throwable e) {
			logger.error("ERROR:", e);
		}
		try {
			IronSource.onResume(this);
		} catch (Throwable e) {
			logger.error("ERROR:", e);
		}
		try {
			if (chartboostEnabled) {
				Chartboost.onResume(this);
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
		}

	}
	@Override
	public void onStart() {
		super.onStart();
		try {
			if (chartboostEnabled) {
				Chartboost.onStart(this);
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.debug("onDestroy");
		// Same rule as in onPause: dispose only when no network holds the activity.
		if (hyperMXListener == null && !ironSource && !chartboostEnabled) {
			logger.debug("onDestroy2");
			try {
				space.dispose();
			} catch (Throwable t) {
				logger.error("ERROR:", t);
			}
			finish();
		}
		try {
			if (chartboostEnabled) {
				// nothing to release for Chartboost on destroy
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
		}

	}
	@Override
	public void onStop() {
		super.onStop();
		try {
			if (chartboostEnabled) {
				Chartboost.onStop(this);
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}
	@Override
	public void onBackPressed() {
		// Back closes only once the ad is shown. Before that, super is not called and the press is
		// swallowed, but Chartboost is still told.
		if (space!=null && space.isAdShown()) {
			try {
				space.dispose();
			} catch (Throwable t) {
				logger.error("ERROR:", t);
			}
			super.onBackPressed();
		}	
		try {
			if (chartboostEnabled) {
				Chartboost.onBackPressed();
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
		}
	}

	public void setHyperMXListener(HyperMXListener listener) {
		hyperMXListener = listener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After forwarding the HyperMX result, the ad is finished.
		if (hyperMXListener != null) {
			HyperMXListener.handleResult(this, requestCode, resultCode, data, hyperMXListener);
			if (space!=null) {
				try {
					space.dispose();
				} catch (Throwable t) {
					logger.error("ERROR:", t);
				}
				finish();
			}
		}
	}

	public void setIronSource(boolean handling) {
		ironSource = handling;
	}
	
}
