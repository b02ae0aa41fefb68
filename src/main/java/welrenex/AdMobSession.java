/*
 * Wraps one AdMob ad per instance. setActivity picks a rewarded video or an interstitial from
 * params and starts its load on the main looper. The ad callbacks then set the loaded and
 * failedToLoad flags, and send playback events to whichever NetworkAdListener is set at that
 * moment. A caller polls isReady or isFinished, calls showAd, and ends the session with
 * onDismissed or cancel. Both load methods build the request from the same targeting params and
 * add a test device in test mode.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings.Secure;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Loads and shows one AdMob interstitial or rewarded video per instance. Playback is reported
 * through NetworkAdListener and load state through two flags.
 */
public class AdMobSession {
	
	public static final Logger log = LoggerFactory.getLogger(AdMobSession.class);
	
	/**
	 * Not copied, so the caller's map is read as it is whenever setActivity or a load method runs.
	 */
	public final Map<String, String> params;
	public final Context context;
	/**
	 * When true, every request registers this device as a test device.
	 */
	public final boolean testMode;
	/**
	 * When null, setActivity creates nothing, so the session can only end through cancel.
	 */
	public final String adUnitId;
	
	/**
	 * Set to true from the ad callbacks; callers poll them through isReady and isFinished.
	 */
	public boolean loaded;
	/**
	 * Set only by a load-failure callback. For an interstitial, only AdListener.onAdFailedToLoad
	 * sets it.
	 */
	public boolean failedToLoad;
	/**
	 * Set by cancel, when the activity is gone, so that a caller waiting for the ad stops.
	 */
	public boolean cancelled;
	
	/**
	 * setActivity creates at most one of the two ads. The rewarded one is assigned inside a task
	 * on the main looper, so it can still be null right after setActivity returns.
	 */
	public InterstitialAd interstitialAd;
	public RewardedVideoAd rewardedVideoAd;
	
	/**
	 * Starts as a no-op listener so callbacks have a target before setListener is called. Every
	 * callback still checks for null because setListener accepts null.
	 */
	public NetworkAdListener listener = new NetworkAdListener() {
		@Override
		public void onVideoStarted() {
		}
		
		@Override
		public void onVideoCompleted(boolean skipped) {
		}

		@Override
		public void adDismissed() {
		}

		@Override
		public void adClicked() {
		}
	};
	
	public AdMobSession(final Context context, final String adUnitId, final boolean testMode, final Map<String, String> params) {
		this.params = params;
		this.testMode = testMode;
		this.context = context;
		this.adUnitId = adUnitId;
	}
	
	/**
	 * Creates an ad and starts loading it only while neither ad exists yet. A later call with a
	 * rewarded ad already made pauses that ad instead. With only an interstitial made, or with a
	 * null activity or unit ID, the call does nothing.
	 */
	public void setActivity(final Activity activity) {
		// A new handler on each call; everything posted through it runs on the main looper,
		// whatever thread calls setActivity.
		final Handler handler = new MainThreadHandler(Looper.getMainLooper());
		
		if(activity != null && adUnitId != null && interstitialAd == null && rewardedVideoAd == null) {
			// Any ADMOB_AD_TYPE other than exactly "REWARDED", including a missing one, loads an
			// interstitial.
			if("REWARDED".equals(params.get("ADMOB_AD_TYPE"))) {
				// The rewarded ad is fetched, bound to the activity and given its listener all on
				// the main looper. It is then loaded in the same posted task, so the listener is
				// in place before any load result arrives.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Taken from MobileAds for the application context, then resumed with the
						// given activity before loading.
						rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity.getApplicationContext());
						rewardedVideoAd.resume(activity);
						rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
							@Override
							public void onRewardedVideoAdLoaded() {
								// Sets loaded, which isReady reports; nothing else happens when
								// the ad loads.
								setLoaded(true);
							}
							@Override
							public void onRewardedVideoAdOpened() {
								NetworkAdListener listener;
								if((listener = AdMobSession.this.getListener()) != null) {
									listener.onVideoStarted();
								}
							}
							@Override
							public void onRewardedVideoStarted() {
								// Both opened and started report onVideoStarted, so a listener can
								// get it twice for one play.
								NetworkAdListener listener;
								if((listener = AdMobSession.this.getListener()) != null) {
									listener.onVideoStarted();
								}
							}
							@Override
							public void onRewardedVideoAdClosed() {
								// A close counts as a skipped video followed by a dismissal.
								NetworkAdListener listener;
								if((listener = AdMobSession.this.getListener()) != null) {
									listener.onVideoCompleted(true);
									listener.adDismissed();
								}
							}
							// Earning the reward ends the session as not skipped. A later close
							// also calls onVideoCompleted(true), so a listener can see both calls.
							@Override
							public void onRewarded(RewardItem reward) {
								NetworkAdListener listener;
								if((listener = AdMobSession.this.getListener()) != null) {
									listener.onVideoCompleted(false);
								}
							}
							@Override
							public void onRewardedVideoAdLeftApplication() {
								// Leaving the app is handled the same way as a close.
								NetworkAdListener listener;
								if((listener = AdMobSession.this.getListener()) != null) {
									listener.onVideoCompleted(true);
									listener.adDismissed();
								}
							}
							@Override
							public void onRewardedVideoAdFailedToLoad(int errorCode) {
								// Marks the load failed, so isFinished turns true.
								setFailedToLoad(true);
							}
							@Override
							public void onRewardedVideoCompleted() {
							}
						});
						
						loadRewardedOnUiThread();
					}
				});
			}
			else {
				// The interstitial is built and wired on the calling thread; only loadAd is posted
				// to the main looper.
				interstitialAd = new InterstitialAd(activity.getApplicationContext());
				interstitialAd.setAdUnitId(adUnitId);
				// This listener reports playback the way the rewarded path does but ignores load
				// results. For an interstitial, the load state comes only from the AdListener
				// below.
				interstitialAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
					@Override
					public void onRewardedVideoAdLoaded() {
					}
					@Override
					public void onRewardedVideoAdOpened() {
						NetworkAdListener listener;
						if((listener = AdMobSession.this.getListener()) != null) {
							listener.onVideoStarted();
						}
					}
					@Override
					public void onRewardedVideoStarted() {
						NetworkAdListener listener;
						if((listener = AdMobSession.this.getListener()) != null) {
							listener.onVideoStarted();
						}
					}
					@Override
					public void onRewardedVideoAdClosed() {
						NetworkAdListener listener;
						if((listener = AdMobSession.this.getListener()) != null) {
							listener.onVideoCompleted(true);
							listener.adDismissed();
						}
					}
					@Override
					public void onRewarded(RewardItem reward) {
						NetworkAdListener listener;
						if((listener = AdMobSession.this.getListener()) != null) {
							listener.onVideoCompleted(false);
						}
					}
					@Override
					public void onRewardedVideoAdLeftApplication() {
						NetworkAdListener listener;
						if((listener = AdMobSession.this.getListener()) != null) {
							listener.onVideoCompleted(true);
							listener.adDismissed();
						}
					}
					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {
					}
					@Override
					public void onRewardedVideoCompleted() {
					}
				});
				// The interstitial's loaded and failed flags come from here. A click is passed on
				// as adClicked, which the rewarded path never reports.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						NetworkAdListener listener;
						if((listener = AdMobSession.this.getListener()) != null) {
							listener.onVideoCompleted(true);
							listener.adDismissed();
						}
					}
					@Override
					public void onAdClicked() {
						NetworkAdListener listener;
						if((listener = AdMobSession.this.getListener()) != null) {
							listener.adClicked();
						}
					}
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						setLoaded(true);
					}
					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						setFailedToLoad(true);
					}
					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
						NetworkAdListener listener;
						if((listener = AdMobSession.this.getListener()) != null) {
							listener.onVideoCompleted(true);
							listener.adDismissed();
						}
					}
				});
				
				// loadAd runs later on the main looper, and neither flag can change before it
				// runs.
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadInterstitialOnUiThread();
					}
				});
			}
		}
		else if(rewardedVideoAd != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					rewardedVideoAd.pause(getContext());
				}
			});
		}
	}
	
	/**
	 * Called when the shown ad is dismissed.
	 */
	public void onDismissed() {
		// Only a rewarded ad is destroyed. The interstitial reference stays set, and a later
		// showAd would still call its show.
		destroyRewarded();
	}
	
	/**
	 * Called when the activity is gone: a caller still waiting for the ad stops, as isFinished
	 * turns true. The ads are kept, so an ad already on screen plays on.
	 */
	public void cancel() {
		cancelled = true;
	}
	
	/**
	 * Never reset, so it stays true after the ad has been shown.
	 */
	public boolean isReady() {
		return loaded;
	}
	
	/**
	 * True once the load failed or the session was cancelled.
	 */
	public boolean isFinished() {
		// A session can be ready and finished at once, for example loaded and then cancelled;
		// callers decide which to check first.
		return failedToLoad || cancelled;
	}
	
	/**
	 * Affects callbacks that are already registered, since each one reads the field through
	 * getListener on every event.
	 */
	public void setListener(final NetworkAdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Does nothing if setActivity has not created an ad. When both ads exist, the interstitial is
	 * shown.
	 */
	public void showAd(final Activity activity) {
		// isReady is not checked here, so callers wait for it first; show then runs on the
		// activity's UI thread.
		if(interstitialAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitialAd.show();
				}
			});
		}
		else if(rewardedVideoAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rewardedVideoAd.show();
				}
			});
		}
	}

	/**
	 * Calls loadAd on the field, so the interstitial must already exist; setActivity posts this
	 * call to the main looper after creating it.
	 */
	public final void loadInterstitial() {
		final AdRequest.Builder adRequestBuilder;
		final AdRequest adRequest;
		
		adRequestBuilder = new AdRequest.Builder();
		
		// Targeting from params is applied the same way as in loadRewarded.
		AdMobLoader.applyBirthday(adRequestBuilder, params);
		AdMobLoader.applyGender(adRequestBuilder, params);
		AdMobLoader.applyFamilyFlag(adRequestBuilder, params);
		AdMobLoader.applyLocation(context, adRequestBuilder, params);
		
		// In test mode this device registers as a test device by the upper-cased MD5 hex of its
		// ANDROID_ID.
		if(testMode) {
			adRequestBuilder.addTestDevice(md5(Secure.getString(context.getContentResolver(), Secure.ANDROID_ID)).toUpperCase());
		}
		
		adRequest = adRequestBuilder.build();
		
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Needs rewardedVideoAd to be set; setActivity calls this in the same main-looper task that
	 * assigns it.
	 */
	public final void loadRewarded() {
		final AdRequest.Builder adRequestBuilder;
		final Bundle extras;
		final AdRequest adRequest;
		
		adRequestBuilder = new AdRequest.Builder();
		
		AdMobLoader.applyBirthday(adRequestBuilder, params);
		AdMobLoader.applyGender(adRequestBuilder, params);
		AdMobLoader.applyFamilyFlag(adRequestBuilder, params);
		AdMobLoader.applyLocation(context, adRequestBuilder, params);
		
		// These extras go only to the AdMob adapter class for this request.
		extras = new Bundle();
		extras.putBoolean("_noRefresh", true);
		
		adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		
		if(testMode) {
			adRequestBuilder.addTestDevice(md5(Secure.getString(context.getContentResolver(), Secure.ANDROID_ID)).toUpperCase());
		}
		
		adRequest = adRequestBuilder.build();
		// The rewarded load names the unit ID in the call itself, because, unlike the
		// interstitial, that ad object was never given one.
		rewardedVideoAd.loadAd(adUnitId, adRequest);
	}
	
	/**
	 * Destruction is posted to the main looper, the same thread the ad was created on.
	 */
	public final void destroyRewarded() {
		// Does nothing for an interstitial session, or before the main-looper task has assigned
		// the rewarded ad.
		if(rewardedVideoAd != null) {
			final Handler handler = new MainThreadHandler(Looper.getMainLooper());
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Destroys with the session's context rather than with an activity.
					rewardedVideoAd.destroy(getContext());
				}
			});
		}
	}
	
	private boolean setLoaded(final boolean loaded) {
		return this.loaded = loaded;
	}
	
	private boolean setFailedToLoad(final boolean failedToLoad) {
		return this.failedToLoad = failedToLoad;
	}
	
	private NetworkAdListener getListener() {
		return this.listener;
	}
	
	/**
	 * Calls loadInterstitial directly, so it must already be running on the main looper.
	 */
	private void loadInterstitialOnUiThread() {
		loadInterstitial();
	}
	
	private void loadRewardedOnUiThread() {
		loadRewarded();
	}
	
	private Context getContext() {
		return this.context;
	}
	
	/**
	 * Returns the lower-case hex MD5 of value's bytes in the platform default charset, or an empty
	 * string if MD5 is unavailable. A null value throws.
	 */
	public static final String md5(final String value) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	        digest.update(value.getBytes());
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++) {
	            // Masking turns a negative byte into 0..255, and the padding keeps two digits per
	            // byte: 0x0A becomes "0a". That makes 16 bytes into 32 characters.
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();

	    } 
	    catch (NoSuchAlgorithmException e) {
	    }
	    // Reached only when MD5 is unavailable; in test mode, the test device ID is then an empty
	    // string.
	    return "";
	}
}
