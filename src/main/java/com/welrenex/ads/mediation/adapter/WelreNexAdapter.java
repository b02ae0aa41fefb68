/*
 * Connects one ad SDK's banner, interstitial, rewarded and native ads to Google Mobile Ads
 * mediation, through both the adapter and the custom-event callback interfaces. initAdObjects
 * builds one shared object per format on first use. Each request method stores or captures its
 * listener, takes a placement ID from the server parameters, copies GDPR and user-data extras into
 * a metadata map and starts a load. SDK events come back through AdEventsListener callbacks, most
 * of which post to the main thread and forward to whichever stored listeners are non-null, logging
 * any exception instead of rethrowing it. Rewarded ads need a successful initialize before loadAd
 * does anything. onContextChanged attaches the objects to a new Activity or detaches them, while
 * onDestroy detaches and drops them so the next call rebuilds them.
 */
package com.welrenex.ads.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.OnContextChangedListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.welrenex.android.AdEventsListener;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.android.WelreNexBannerView;
import com.welrenex.android.WelreNexInterstitialAdManager;
import com.welrenex.android.context.module.inmobi.InMobiRefreshedNativeAd;
import com.welrenex.android.nativeads.WelreNexNativeAd;
import com.welrenex.timings.ReflectedTimingsReporter;

import welrenex.InMobiNativeAdMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves every format at once, and its format objects and listener fields are shared
 * between that format's request methods. A second request of the same format therefore replaces
 * what the first one stored, rather than running beside it.
 */
public class WelreNexAdapter implements
		MediationRewardedVideoAdAdapter,
		CustomEventInterstitial, CustomEventBanner, CustomEventNative,
		MediationBannerAdapter, MediationInterstitialAdapter,
		OnContextChangedListener,// to receive context changed from main app
		MediationNativeAdapter {

	/**
	 * Static, so it affects every instance. When true, each format object enables timing analysis
	 * as it is built, and the banner and rewarded paths enable it again per request. The
	 * reporter's context is set before enabling wherever the code does both.
	 */
	public static boolean timingAnalysis = false;

	public static final double SAMPLE_SDK_IMAGE_SCALE = 1.0;

	/**
	 * Looked up as a key in the server Bundle by the adapter-style requests, and searched for as a
	 * substring of the string server parameter by the custom-event requests and by initialize.
	 */
	public static final String AD_UNIT_KEY = "ad_unit";
	public static final String TAG = "";

	/**
	 * Built once by initAdObjects on the application context and reused by both banner request
	 * methods; onDestroy sets it back to null.
	 */
	public WelreNexBannerView currentBanner;
	public WelreNexInterstitialAdManager currentInterstitial;
	/**
	 * Both interstitial listener fields are read by the single interstitial event listener built
	 * in initAdObjects. Each request method sets only its own field, so a listener stored earlier
	 * by the other method keeps receiving events too.
	 */
	public CustomEventInterstitialListener currentCustomEventInterstitialListener;
	public MediationInterstitialListener currentInterstitialMediationListener;

	/**
	 * Rewarded ads use a second interstitial manager. rewardedPlacementID is set only by a
	 * successful initialize, and loadAd does nothing while it is null.
	 */
	public WelreNexInterstitialAdManager currentRewarded;
	public MediationRewardedVideoAdListener currentRewardedMediationListener;
	public String rewardedPlacementID;

	/**
	 * Must be set before initAdObjects runs, or the native ad is not built at all. Nothing clears
	 * it, so onDestroy followed by another initAdObjects rebuilds the native ad with the last ID
	 * stored here.
	 */
	public String currentNativePlacementID;
	public WelreNexNativeAd currentNativeAd;
	public MediationNativeListener currentNativeMediationListener;
	/**
	 * Kept so the native load callback can read the image-URL option from the request's native ad
	 * options when it maps the loaded ad.
	 */
	public NativeMediationAdRequest currentNativeAdRequest;
	public CustomEventNativeListener currentNativeListener;

	/**
	 * Handed to the native ad when it is built; it is replaced only when the native ad is rebuilt.
	 */
	public AdEventsListener nativeListener;

	/**
	 * Each object is created only while its field is null, so the repeated calls from every
	 * request method and from onContextChanged keep the existing instances and whatever state they
	 * hold.
	 */
	private void initAdObjects(Context context) {

		// Nothing is built without a context. The native request methods check for this afterwards
		// and fail with code 1.
		if (context == null) {
			return;
		}

		// The banner is built on the application context, while the interstitial, rewarded and
		// native objects get the context passed in.
		if (this.currentBanner == null) {
			this.currentBanner = new WelreNexBannerView(context.getApplicationContext());

			this.currentBanner.setAutoRender(true);
			if (timingAnalysis) {
				ReflectedTimingsReporter.getInstance().setContext(this.currentBanner.getContext());
				this.currentBanner.enableTimingsAnalysis();
			}
		}

		// Every interstitial event is posted to the main looper and sent to both stored
		// interstitial listeners, so one event reaches a mediation listener and a custom-event
		// listener if both are set. Load failures are reported with code 0.
		if (this.currentInterstitial == null) {
			this.currentInterstitial = new WelreNexInterstitialAdManager(context, null, new AdEventsListener() {

				@Override
				public void videoStarted() {

				}

				@Override
				public void videoCompleted(boolean skipped) {

				}

				@Override
				public void adLoaded() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentInterstitialMediationListener != null) {
									currentInterstitialMediationListener.onAdLoaded(WelreNexAdapter.this);
								}
								if (currentCustomEventInterstitialListener != null) {
									currentCustomEventInterstitialListener.onAdLoaded();
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}

				// An impression is reported to each listener as opened and then left-application,
				// in that order.
				@Override
				public void adImpression() {

					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentInterstitialMediationListener != null) {
									currentInterstitialMediationListener.onAdOpened(WelreNexAdapter.this);
									currentInterstitialMediationListener.onAdLeftApplication(WelreNexAdapter.this);
								}
								if (currentCustomEventInterstitialListener != null) {
									currentCustomEventInterstitialListener.onAdOpened();
									currentCustomEventInterstitialListener.onAdLeftApplication();
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}

				@Override
				public void adFailedToLoad() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentInterstitialMediationListener != null) {
									currentInterstitialMediationListener.onAdFailedToLoad(WelreNexAdapter.this, 0);
								}
								if (currentCustomEventInterstitialListener != null) {
									currentCustomEventInterstitialListener.onAdFailedToLoad(0);
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}

				@Override
				public void adDismissed() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentInterstitialMediationListener != null) {
									currentInterstitialMediationListener.onAdClosed(WelreNexAdapter.this);
								}
								if (currentCustomEventInterstitialListener != null) {
									currentCustomEventInterstitialListener.onAdClosed();
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}

				@Override
				public void adClicked() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentInterstitialMediationListener != null) {
									currentInterstitialMediationListener.onAdClicked(WelreNexAdapter.this);
								}
								if (currentCustomEventInterstitialListener != null) {
									currentCustomEventInterstitialListener.onAdClicked();
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}
			});

			if (timingAnalysis) {
				ReflectedTimingsReporter.getInstance().setContext(context);
				this.currentInterstitial.enableTimingsAnalysis();
			}
		}

		// The native ad exists only once a placement ID is known, and that ID is fixed when the
		// object is built. A later request with another ad unit changes the field but keeps
		// loading this object until onDestroy clears it.
		if (this.currentNativeAd == null) {

			if (this.currentNativePlacementID != null) {

				// The load callback here runs on whatever thread delivers it, with no try block.
				// The failure, dismiss and click callbacks post to the main looper like the other
				// formats.
				nativeListener = new AdEventsListener() {

					@Override
					public void videoStarted() {

					}

					@Override
					public void videoCompleted(boolean skipped) {

					}

					@Override
					public void adLoaded() {
						// The mapper reports to the listeners on the main thread. Only an InMobi
						// native can be mapped, so any other kind is reported as a load failure;
						// an InMobi one is mapped only when a native request has been stored.
						if (WelreNexNativeAd.isInMobiNative(WelreNexAdapter.this.currentNativeAd.getAdView()) == null) {
							adFailedToLoad();
							return;
						}
						// After either requestNativeAd method at most one of the two native
						// listeners is non-null, because each method clears the other's field, so
						// normally only one mapper is built. With no stored request, the loaded ad
						// reaches neither listener.
						if (WelreNexAdapter.this.currentNativeListener != null) {
							InMobiRefreshedNativeAd inMobiNative = WelreNexNativeAd.isInMobiNative(WelreNexAdapter.this.currentNativeAd.getAdView());
							if (inMobiNative != null) {
								if (WelreNexAdapter.this.currentNativeAdRequest != null) {
									// The flag is read from the stored request's native ad options
									// and passed to the mapper unchanged.
									boolean urlsOnly = WelreNexAdapter.this.currentNativeAdRequest
											.getNativeAdOptions().shouldReturnUrlsForImageAssets();
									InMobiNativeAdMapper mapper = new InMobiNativeAdMapper(
											WelreNexAdapter.this, inMobiNative.getInMobiNative(), urlsOnly,
											WelreNexAdapter.this.currentNativeListener);
									mapper.mapNativeAd();
								}
							}

						}

						if (WelreNexAdapter.this.currentNativeMediationListener != null) {
							InMobiRefreshedNativeAd inMobiNative = WelreNexNativeAd.isInMobiNative(WelreNexAdapter.this.currentNativeAd.getAdView());
							if (inMobiNative != null) {
								if (WelreNexAdapter.this.currentNativeAdRequest != null) {
									boolean urlsOnly = WelreNexAdapter.this.currentNativeAdRequest
											.getNativeAdOptions().shouldReturnUrlsForImageAssets();
									InMobiNativeAdMapper mapper = new InMobiNativeAdMapper(
											WelreNexAdapter.this, inMobiNative.getInMobiNative(), urlsOnly,
											WelreNexAdapter.this.currentNativeMediationListener);
									mapper.mapNativeAd();
								}
							}

						}
					}

					// Native impressions are not forwarded to either listener.
					@Override
					public void adImpression() {
					}

					@Override
					public void adFailedToLoad() {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								try {
									if (currentNativeMediationListener != null) {
										currentNativeMediationListener.onAdFailedToLoad(WelreNexAdapter.this, 0);
									}
									if (currentNativeListener != null) {
										currentNativeListener.onAdFailedToLoad(0);
									}
								} catch (Throwable e) {
									Log.e("ERROR:", "failed", e);
								}
							}
						});
					}

					@Override
					public void adDismissed() {

						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								try {
									if (currentNativeMediationListener != null) {
										currentNativeMediationListener.onAdClosed(WelreNexAdapter.this);
									}
									if (currentNativeListener != null) {
										currentNativeListener.onAdClosed();
									}
								} catch (Throwable e) {
									Log.e("ERROR:", "failed", e);
								}
							}
						});
					}

					// A click reaches the mediation listener as opened, clicked, left-application,
					// but reaches the custom-event listener as clicked, opened, left-application.
					@Override
					public void adClicked() {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								try {
									if (currentNativeMediationListener != null) {
										currentNativeMediationListener.onAdOpened(WelreNexAdapter.this);
										currentNativeMediationListener.onAdClicked(WelreNexAdapter.this);
										currentNativeMediationListener.onAdLeftApplication(WelreNexAdapter.this);
									}
									if (currentNativeListener != null) {
										currentNativeListener.onAdClicked();
										currentNativeListener.onAdOpened();
										currentNativeListener.onAdLeftApplication();
									}
								} catch (Throwable e) {
									Log.e("ERROR:", "failed", e);
								}
							}
						});
					}

				};

				// Starts empty; the native request methods later replace it through setMetaData
				// when extras are given.
				Map<String, String> metaData = new HashMap<String, String>();

				// Built on the context passed in, with the placement ID current at this moment and
				// the listener above.
				currentNativeAd = new WelreNexNativeAd(context, currentNativePlacementID, nativeListener, metaData, null,
						new Runnable() {

							@Override
							public void run() {

							}

						}, false);

				if (timingAnalysis) {

					ReflectedTimingsReporter.getInstance().setContext(context);
					currentNativeAd.enableTimingsAnalysis();
				}
			}
		}

		// Rewarded events go only to the rewarded mediation listener. An impression is reported as
		// onAdOpened and a load failure as code 0.
		if (this.currentRewarded == null) {
			this.currentRewarded = new WelreNexInterstitialAdManager(context, null, new AdEventsListener() {

				@Override
				public void adLoaded() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentRewardedMediationListener != null) {
									currentRewardedMediationListener.onAdLoaded(WelreNexAdapter.this);
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}

				@Override
				public void adImpression() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentRewardedMediationListener != null) {
									currentRewardedMediationListener.onAdOpened(WelreNexAdapter.this);
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}

				@Override
				public void adFailedToLoad() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentRewardedMediationListener != null) {
									currentRewardedMediationListener.onAdFailedToLoad(WelreNexAdapter.this, 0);
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}

				@Override
				public void videoStarted() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentRewardedMediationListener != null) {
									currentRewardedMediationListener.onVideoStarted(WelreNexAdapter.this);
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}

				@Override
				public void videoCompleted(final boolean skipped) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								// reward only videos that were watched to the end
								if (currentRewardedMediationListener != null && !skipped) {

									// Each unskipped video grants the same fixed reward, type
									// "reward" and amount 1, whatever the placement.
									currentRewardedMediationListener.onRewarded(WelreNexAdapter.this, new RewardItem() {

										@Override
										public String getType() {
											return "reward";
										}

										@Override
										public int getAmount() {
											return 1;
										}
									});
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}

				@Override
				public void adDismissed() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentRewardedMediationListener != null) {
									currentRewardedMediationListener.onAdClosed(WelreNexAdapter.this);
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}

				@Override
				public void adClicked() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								if (currentRewardedMediationListener != null) {
									currentRewardedMediationListener.onAdClicked(WelreNexAdapter.this);
								}
							} catch (Throwable e) {
								Log.e("ERROR:", "failed", e);
							}
						}
					});
				}
			});
			// Timing is enabled here when the manager is built; loadAd enables it again on each
			// load while the flag is on.
			if (timingAnalysis) {
				if (context != null) {
					ReflectedTimingsReporter.getInstance().setContext(context);
				}
				this.currentRewarded.enableTimingsAnalysis();
			}
		}
	}

	// for banner
	@Override
	public void requestBannerAd(Context context, final CustomEventBannerListener listener, String serverParameter,
			AdSize size, MediationAdRequest request, Bundle customEventExtra) {
		// Runs first so the banner exists. The listener is not stored in a field: it is captured
		// by the AdEventsListener below, which is passed with this one load.
		initAdObjects(context);

		// The check accepts any string that contains "ad_unit" and some text after an '=', which
		// "ad_unit=" lacks. For "ad_unit=12345" the placement ID is "12345"; for "ad_unit=a=b" only
		// "a" is kept, because the text after the second '=' is dropped.
		if (!serverParameter.contains(AD_UNIT_KEY) || serverParameter.split("=").length < 2) {
			listener.onAdFailedToLoad(1); // INVALID_REQUEST
			return;
		}
		String realPlacementID = serverParameter.split("=")[1];

		// Banner events post to the main looper. Impressions are not reported on this path, and
		// load failures use code 0.
		AdEventsListener adEventsListener = new AdEventsListener() {

			@Override
			public void videoStarted() {

			}

			@Override
			public void videoCompleted(boolean skipped) {

			}

			@Override
			public void adLoaded() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							// The view handed back is whatever currentBanner holds when the posted
							// task runs, not when the load began.
							listener.onAdLoaded(WelreNexAdapter.this.currentBanner);
						} catch (Throwable e) {
							Log.e("ERROR:", "failed", e);
						}
					}
				});
			}

			@Override
			public void adImpression() {

			}

			@Override
			public void adFailedToLoad() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							listener.onAdFailedToLoad(0); // INTERNAL_ERROR
						} catch (Throwable e) {
							Log.e("ERROR:", "failed", e);
						}
					}
				});
			}

			@Override
			public void adDismissed() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							listener.onAdClosed();
						} catch (Throwable e) {
							Log.e("ERROR:", "failed", e);
						}
					}
				});
			}

			// A click is reported as clicked, opened and left-application, in that order.
			@Override
			public void adClicked() {

				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							if (listener != null) {
								listener.onAdClicked();
								listener.onAdOpened();
								listener.onAdLeftApplication();
							}
						} catch (Throwable e) {
							Log.e("ERROR:", "failed", e);
						}
					}
				});
			}
		};

		// GDPR is set on the banner only when both "gdpr" and "gdprConsent" are present. Each
		// user-data extra is copied under a new key; for example, extra "age" = "30" becomes
		// USER_DATA_AGE = "30". Absent keys are left out, and with no extras the map passed to
		// loadAd is empty.
		Map<String, String> metadata = new HashMap<String, String>();

		if (customEventExtra != null) {
			if (customEventExtra.containsKey("gdpr") && customEventExtra.containsKey("gdprConsent")) {
				// Both strings go through GDPR.valueOf and GDPRConsent.valueOf, so they must name
				// values those types accept.
				this.currentBanner.setGDPRApplies(GDPR.valueOf(customEventExtra.getString("gdpr")), GDPRConsent.valueOf(customEventExtra.getString("gdprConsent")));
			}
			if (customEventExtra.containsKey("age")) {
				metadata.put("USER_DATA_AGE", customEventExtra.getString("age"));
			}
			if (customEventExtra.containsKey("gender")) {
				metadata.put("USER_DATA_GENDER", customEventExtra.getString("gender"));
			}
			if (customEventExtra.containsKey("yearOfBirth")) {
				metadata.put("YEAR_OF_BIRTH", customEventExtra.getString("yearOfBirth"));
			}
			if (customEventExtra.containsKey("maritalStatus")) {
				metadata.put("MARITAL_STATUS", customEventExtra.getString("maritalStatus"));
			}
			if (customEventExtra.containsKey("userDataForFamilies")) {
				metadata.put("USER_DATA_FOR_FAMILIES", customEventExtra.getString("userDataForFamilies"));
			}
		}
		// Checked again per request because the flag is static and may have been turned on after
		// the banner was built.
		if (timingAnalysis) {
			// enable timing logger
			ReflectedTimingsReporter.getInstance().setContext(this.currentBanner.getContext());
			this.currentBanner.enableTimingsAnalysis();
		}

		// The banner takes its metadata directly in loadAd, while the interstitial, rewarded and
		// native paths call setMetaData before loading.
		currentBanner.loadAd(realPlacementID, 0, adEventsListener, metadata);
	}

	@Override
	public void requestBannerAd(Context context, final MediationBannerListener listener, Bundle serverParameters,
			AdSize size, MediationAdRequest request, Bundle customEventExtra) {
		// Same flow as the custom-event banner, but the placement ID is the raw Bundle value under
		// "ad_unit", with no '=' parsing. Events go to a MediationBannerListener with this adapter
		// as the source.
		initAdObjects(context);

		if (!serverParameters.containsKey(AD_UNIT_KEY)) {
			listener.onAdFailedToLoad(this, 1); // INVALID_REQUEST
			return;
		}
		String realPlacementID = serverParameters.getString(AD_UNIT_KEY);
		AdEventsListener adEventsListener = new AdEventsListener() {

			@Override
			public void videoStarted() {

			}

			@Override
			public void videoCompleted(boolean skipped) {

			}

			@Override
			public void adLoaded() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							listener.onAdLoaded(WelreNexAdapter.this);
						} catch (Throwable e) {
							Log.e("ERROR:", "failed", e);
						}
					}
				});
			}

			// Unlike the custom-event banner, this path reports an impression, as onAdOpened.
			@Override
			public void adImpression() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							listener.onAdOpened(WelreNexAdapter.this);
						} catch (Throwable e) {
							Log.e("ERROR:", "failed", e);
						}
					}
				});
			}

			@Override
			public void adFailedToLoad() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							listener.onAdFailedToLoad(WelreNexAdapter.this, 0); // INTERNAL_ERROR
						} catch (Throwable e) {
							Log.e("ERROR:", "failed", e);
						}
					}
				});
			}

			@Override
			public void adDismissed() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							listener.onAdClosed(WelreNexAdapter.this);
						} catch (Throwable e) {
							Log.e("ERROR:", "failed", e);
						}
					}
				});
			}

			@Override
			public void adClicked() {
				// A click is reported as clicked, opened and left-application, in that order.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							if (listener != null) {
								listener.onAdClicked(WelreNexAdapter.this);
								listener.onAdOpened(WelreNexAdapter.this);
								listener.onAdLeftApplication(WelreNexAdapter.this);
							}
						} catch (Throwable e) {
							Log.e("ERROR:", "failed", e);
						}
					}
				});
			}
		};

		Map<String, String> metadata = new HashMap<String, String>();

		if (customEventExtra != null) {
			if (customEventExtra.containsKey("gdpr") && customEventExtra.containsKey("gdprConsent")) {
				this.currentBanner.setGDPRApplies(GDPR.valueOf(customEventExtra.getString("gdpr")), GDPRConsent.valueOf(customEventExtra.getString("gdprConsent")));
			}
			if (customEventExtra.containsKey("age")) {
				metadata.put("USER_DATA_AGE", customEventExtra.getString("age"));
			}
			if (customEventExtra.containsKey("gender")) {
				metadata.put("USER_DATA_GENDER", customEventExtra.getString("gender"));
			}
			if (customEventExtra.containsKey("yearOfBirth")) {
				metadata.put("YEAR_OF_BIRTH", customEventExtra.getString("yearOfBirth"));
			}
			if (customEventExtra.containsKey("maritalStatus")) {
				metadata.put("MARITAL_STATUS", customEventExtra.getString("maritalStatus"));
			}
			if (customEventExtra.containsKey("userDataForFamilies")) {
				metadata.put("USER_DATA_FOR_FAMILIES", customEventExtra.getString("userDataForFamilies"));
			}
		}
		if (timingAnalysis) {
			// enable timing logger
			ReflectedTimingsReporter.getInstance().setContext(this.currentBanner.getContext());
			this.currentBanner.enableTimingsAnalysis();
		}

		currentBanner.loadAd(realPlacementID, 0, adEventsListener, metadata);

	}

	/**
	 * Returns the shared banner, or null before initAdObjects has built it or after onDestroy has
	 * cleared it.
	 */
	@Override
	public View getBannerView() {
		if (this.currentBanner != null) {
			return this.currentBanner;
		}
		return null;
	}

	/**
	 * Each object is detached and its field cleared, so the next initAdObjects with a context
	 * builds fresh ones. Listener fields, placement IDs and the stored native request are kept.
	 */
	@Override
	public void onDestroy() {
		if (this.currentBanner != null) {
			this.currentBanner.onDetached();
			this.currentBanner = null;
		}

		if (this.currentInterstitial != null) {
			this.currentInterstitial.onDetached();
			this.currentInterstitial = null;
		}

		if (this.currentRewarded != null) {
			this.currentRewarded.onDetached();
			this.currentRewarded = null;
		}

		if (this.currentNativeAd != null) {
			this.currentNativeAd.onDetached();
			this.currentNativeAd = null;
		}

	}

	/**
	 * Pause and resume are not passed on to the ad objects.
	 */
	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * Builds any missing objects first so that a new Activity reaches all of them. A null context
	 * detaches without clearing the fields, unlike onDestroy. A non-null context that is not an
	 * Activity only builds objects and attaches nothing.
	 */
	@Override
	public void onContextChanged(Context context) {
		initAdObjects(context);

		// attach to a new activity, or detach when the context is gone
		if (context instanceof Activity) {
			if (this.currentBanner != null) {
				this.currentBanner.onAttached((Activity) context);
			}
			if (this.currentInterstitial != null) {
				this.currentInterstitial.onAttached((Activity) context);
			}
			if (this.currentRewarded != null) {
				this.currentRewarded.onAttached((Activity) context);
			}
			if (this.currentNativeAd != null) {
				this.currentNativeAd.onAttached((Activity) context);
			}
		}
		else if (context == null) {
			if (this.currentBanner != null) {
				this.currentBanner.onDetached();
			}
			if (this.currentInterstitial != null) {
				this.currentInterstitial.onDetached();
			}
			if (this.currentRewarded != null) {
				this.currentRewarded.onDetached();
			}
			if (this.currentNativeAd != null) {
				this.currentNativeAd.onDetached();
			}
		}
	}

	@Override
	public void requestInterstitialAd(Context context, final MediationInterstitialListener listener,
			Bundle serverParameters, MediationAdRequest request, Bundle customEventExtra) {

		// Stored before initAdObjects so that the shared interstitial event listener can reach it
		// as soon as the manager reports.
		this.currentInterstitialMediationListener = listener;

		initAdObjects(context);


		// A Bundle without "ad_unit" fails at once with code 1 and starts no load.
		if (serverParameters.containsKey(AD_UNIT_KEY)) {

			String realPlacementID = serverParameters.getString(AD_UNIT_KEY);
			Map<String, String> metadata = new HashMap<String, String>();

			if (customEventExtra != null) {
				if (customEventExtra.containsKey("gdpr") && customEventExtra.containsKey("gdprConsent")) {
					this.currentInterstitial.setGDPRApplies(GDPR.valueOf(customEventExtra.getString("gdpr")), GDPRConsent.valueOf(customEventExtra.getString("gdprConsent")));
				}
				if (customEventExtra.containsKey("age")) {
					metadata.put("USER_DATA_AGE", customEventExtra.getString("age"));
				}
				if (customEventExtra.containsKey("gender")) {
					metadata.put("USER_DATA_GENDER", customEventExtra.getString("gender"));
				}
				if (customEventExtra.containsKey("yearOfBirth")) {
					metadata.put("YEAR_OF_BIRTH", customEventExtra.getString("yearOfBirth"));
				}
				if (customEventExtra.containsKey("maritalStatus")) {
					metadata.put("MARITAL_STATUS", customEventExtra.getString("maritalStatus"));
				}
				if (customEventExtra.containsKey("userDataForFamilies")) {
					metadata.put("USER_DATA_FOR_FAMILIES", customEventExtra.getString("userDataForFamilies"));
				}
				// Metadata is set only when extras are present. Otherwise the manager keeps
				// whatever metadata an earlier request set.
				this.currentInterstitial.setMetaData(metadata);
			}

			this.currentInterstitial.loadInterstitial(realPlacementID);

		} else {
			// request without an ad unit; fail immediately.
			this.currentInterstitialMediationListener.onAdFailedToLoad(this, 1); // INVALID_REQUEST
			return;



		}
	}

	/**
	 * Unlike the mediation variant, this cancels any existing interstitial before storing the new
	 * listener and starting the request. On a first call the field is still null, so nothing is
	 * cancelled.
	 */
	@Override
	public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener,
			String serverParameter, MediationAdRequest request, Bundle customEventExtra) {

		if (this.currentInterstitial != null) {
			this.currentInterstitial.cancel();
		}

		this.currentCustomEventInterstitialListener = listener;

		initAdObjects(context);


		// Uses the same ad_unit=<id> rule as the custom-event banner: "ad_unit=7" loads placement
		// "7", while "ad_unit" or "ad_unit=" fails with code 1. The load sits in the else branch,
		// so no early return is needed.
		if (!serverParameter.contains(AD_UNIT_KEY) || serverParameter.split("=").length < 2) {
			this.currentCustomEventInterstitialListener.onAdFailedToLoad(1); // INVALID_REQUEST

		} else {
			// server parameter has the form ad_unit=<placement id>
			String realPlacementID = serverParameter.split("=")[1];

			Map<String, String> metadata = new HashMap<String, String>();

			if (customEventExtra != null) {
				if (customEventExtra.containsKey("gdpr") && customEventExtra.containsKey("gdprConsent")) {
					this.currentInterstitial.setGDPRApplies(GDPR.valueOf(customEventExtra.getString("gdpr")), GDPRConsent.valueOf(customEventExtra.getString("gdprConsent")));
				}
				if (customEventExtra.containsKey("age")) {
					metadata.put("USER_DATA_AGE", customEventExtra.getString("age"));
				}
				if (customEventExtra.containsKey("gender")) {
					metadata.put("USER_DATA_GENDER", customEventExtra.getString("gender"));
				}
				if (customEventExtra.containsKey("yearOfBirth")) {
					metadata.put("YEAR_OF_BIRTH", customEventExtra.getString("yearOfBirth"));
				}
				if (customEventExtra.containsKey("maritalStatus")) {
					metadata.put("MARITAL_STATUS", customEventExtra.getString("maritalStatus"));
				}
				if (customEventExtra.containsKey("userDataForFamilies")) {
					metadata.put("USER_DATA_FOR_FAMILIES", customEventExtra.getString("userDataForFamilies"));
				}
				this.currentInterstitial.setMetaData(metadata);
			}

			this.currentInterstitial.loadInterstitial(realPlacementID);

		}
	}

	/**
	 * Shows whatever the shared interstitial manager holds; does nothing after onDestroy has
	 * cleared it.
	 */
	@Override
	public void showInterstitial() {
		if (this.currentInterstitial != null) {
			this.currentInterstitial.showInterstitial();
		}

	}

	/**
	 * Stores the rewarded listener and builds the objects, then reads the placement ID from the
	 * "parameter" extra. It reports initialization success or a load failure with code 1, but
	 * never both.
	 */
	@Override
	public void initialize(Context context, MediationAdRequest request, String userId,
			MediationRewardedVideoAdListener rewardedVideoAdListener, Bundle mediationExtras, Bundle customEventExtras) {

		this.currentRewardedMediationListener = rewardedVideoAdListener;
		initAdObjects(context);

		if (mediationExtras.containsKey("parameter")) {
			String parameter = mediationExtras.getString("parameter");
			// Same rule as the other string checks: "ad_unit=abc" stores "abc", while "ad_unit="
			// splits into a single part and fails.
			if (parameter.contains(AD_UNIT_KEY) && parameter.split("=").length > 1) {
				this.rewardedPlacementID = parameter.split("=")[1];
				this.currentRewardedMediationListener.onInitializationSucceeded(this);
			} else {
				this.currentRewardedMediationListener.onAdFailedToLoad(this, 1); // INVALID_REQUEST
			}
		} else {
			this.currentRewardedMediationListener.onAdFailedToLoad(this, 1); // INVALID_REQUEST
		}
	}

	/**
	 * Does nothing and reports nothing when initialize never succeeded or onDestroy has cleared
	 * the manager. The server parameters Bundle is not read; the ID comes from initialize.
	 */
	@Override
	public void loadAd(MediationAdRequest ignored, Bundle serverParameters, Bundle customEventExtra) {

		if (this.currentRewarded != null) {

			if (this.rewardedPlacementID != null) {

				// Called before the new metadata and load, so the manager does not start the new
				// request while an earlier one is still running.
				this.currentRewarded.cancel();

				Map<String, String> metadata = new HashMap<String, String>();

				if (customEventExtra != null) {
					if (customEventExtra.containsKey("gdpr") && customEventExtra.containsKey("gdprConsent")) {
						this.currentRewarded.setGDPRApplies(GDPR.valueOf(customEventExtra.getString("gdpr")), GDPRConsent.valueOf(customEventExtra.getString("gdprConsent")));
					}
					if (customEventExtra.containsKey("age")) {
						metadata.put("USER_DATA_AGE", customEventExtra.getString("age"));
					}
					if (customEventExtra.containsKey("gender")) {
						metadata.put("USER_DATA_GENDER", customEventExtra.getString("gender"));
					}
					if (customEventExtra.containsKey("yearOfBirth")) {
						metadata.put("YEAR_OF_BIRTH", customEventExtra.getString("yearOfBirth"));
					}
					if (customEventExtra.containsKey("maritalStatus")) {
						metadata.put("MARITAL_STATUS", customEventExtra.getString("maritalStatus"));
					}
					if (customEventExtra.containsKey("userDataForFamilies")) {
						metadata.put("USER_DATA_FOR_FAMILIES", customEventExtra.getString("userDataForFamilies"));
					}
					// Without extras the rewarded manager keeps its earlier metadata.
					this.currentRewarded.setMetaData(metadata);
				}

				// Enabled here without setting the reporter's context; only initAdObjects sets
				// that context for this manager.
				if (timingAnalysis) {
					this.currentRewarded.enableTimingsAnalysis();
				}

				// Results arrive through the rewarded event listener built in initAdObjects, which
				// reports to the listener stored by initialize.
				this.currentRewarded.loadInterstitial(this.rewardedPlacementID);

			}

		}
	}

	@Override
	public void showVideo() {
		if (this.currentRewarded != null) {
			this.currentRewarded.showInterstitial();
		}
	}

	@Override
	public boolean isInitialized() {
		return this.currentRewarded != null && this.rewardedPlacementID != null;// rewarded object exists and has a placement id
	}

	/**
	 * Stores the request so the load callback can map the result. The placement ID is set before
	 * initAdObjects because the native ad is built only once an ID is known.
	 */
	@Override
	public void requestNativeAd(Context context, final MediationNativeListener mediationNativeListener,
			Bundle serverParameters, NativeMediationAdRequest nativeMediationAdRequest, Bundle mediationExtras) {

		this.currentNativeMediationListener = mediationNativeListener;
		// only the latest native request's listener hears of its ad
		this.currentNativeListener = null;

		this.currentNativeAdRequest = nativeMediationAdRequest;

		if (serverParameters.containsKey(AD_UNIT_KEY)) {

			// If the native ad already exists, this new ID does not reach it; the existing object
			// is loaded again.
			this.currentNativePlacementID = serverParameters.getString(AD_UNIT_KEY);

			initAdObjects(context);
			if (this.currentNativeAd == null) {
				// no context to build the native ad on
				this.currentNativeMediationListener.onAdFailedToLoad(this, 1); // INVALID_REQUEST
				return;
			}

			Map<String, String> metadata = new HashMap<String, String>();

			// Metadata is replaced only when extras are given; without them the native ad keeps
			// what an earlier request set.
			if (mediationExtras != null) {
				if (mediationExtras.containsKey("gdpr") && mediationExtras.containsKey("gdprConsent")) {
					this.currentNativeAd.setGDPRApplies(GDPR.valueOf(mediationExtras.getString("gdpr")), GDPRConsent.valueOf(mediationExtras.getString("gdprConsent")));
				}
				if (mediationExtras.containsKey("age")) {
					metadata.put("USER_DATA_AGE", mediationExtras.getString("age"));
				}
				if (mediationExtras.containsKey("gender")) {
					metadata.put("USER_DATA_GENDER", mediationExtras.getString("gender"));
				}
				if (mediationExtras.containsKey("yearOfBirth")) {
					metadata.put("YEAR_OF_BIRTH", mediationExtras.getString("yearOfBirth"));
				}
				if (mediationExtras.containsKey("maritalStatus")) {
					metadata.put("MARITAL_STATUS", mediationExtras.getString("maritalStatus"));
				}
				if (mediationExtras.containsKey("userDataForFamilies")) {
					metadata.put("USER_DATA_FOR_FAMILIES", mediationExtras.getString("userDataForFamilies"));
				}
				this.currentNativeAd.setMetaData(metadata);
			}

			// Results return through the native event listener built in initAdObjects, which maps
			// an InMobi native for the stored listener or reports failure.
			this.currentNativeAd.loadAd();


		} else {
			// request without an ad unit; fail immediately.
			this.currentNativeMediationListener.onAdFailedToLoad(this, 1); // INVALID_REQUEST

		}
	}

	/**
	 * Custom-event variant of the native request. It clears the mediation listener so only this
	 * listener hears of the ad, and parses the ID as ad_unit=<id>. A malformed string fails with
	 * code 1 and leaves the earlier placement ID in place.
	 */
	@Override
	public void requestNativeAd(Context context, final CustomEventNativeListener listener, String serverParameter,
			NativeMediationAdRequest request, Bundle customEventExtra) {

		this.currentNativeListener = listener;
		this.currentNativeMediationListener = null;
		// The request is stored even when the parameter check below fails, replacing the one the
		// load callback would have read.
		this.currentNativeAdRequest = request;


		if (!serverParameter.contains(AD_UNIT_KEY) || serverParameter.split("=").length < 2) {
			this.currentNativeListener.onAdFailedToLoad(1); // INVALID_REQUEST

		} else {
			// server parameter has the form ad_unit=<placement id>
			this.currentNativePlacementID = serverParameter.split("=")[1];

			// As in the other native path, an existing native ad keeps the placement ID it was
			// built with.
			initAdObjects(context);
			if (this.currentNativeAd == null) {
				// no context to build the native ad on
				this.currentNativeListener.onAdFailedToLoad(1); // INVALID_REQUEST
				return;
			}

			Map<String, String> metadata = new HashMap<String, String>();

			if (customEventExtra != null) {
				if (customEventExtra.containsKey("gdpr") && customEventExtra.containsKey("gdprConsent")) {
					this.currentNativeAd.setGDPRApplies(GDPR.valueOf(customEventExtra.getString("gdpr")), GDPRConsent.valueOf(customEventExtra.getString("gdprConsent")));
				}
				if (customEventExtra.containsKey("age")) {
					metadata.put("USER_DATA_AGE", customEventExtra.getString("age"));
				}
				if (customEventExtra.containsKey("gender")) {
					metadata.put("USER_DATA_GENDER", customEventExtra.getString("gender"));
				}
				if (customEventExtra.containsKey("yearOfBirth")) {
					metadata.put("YEAR_OF_BIRTH", customEventExtra.getString("yearOfBirth"));
				}
				if (customEventExtra.containsKey("maritalStatus")) {
					metadata.put("MARITAL_STATUS", customEventExtra.getString("maritalStatus"));
				}
				if (customEventExtra.containsKey("userDataForFamilies")) {
					metadata.put("USER_DATA_FOR_FAMILIES", customEventExtra.getString("userDataForFamilies"));
				}
				// Replaced only when extras are given, as in the other request methods.
				this.currentNativeAd.setMetaData(metadata);
			}

			// The loaded ad is mapped for this listener only when the stored request is non-null;
			// a non-InMobi result is reported as failure code 0.
			this.currentNativeAd.loadAd();


		}
	}

	
}
