/*
 * Drives one Tapjoy placement from SDK connection to display. connect() posts a single SDK connect
 * to the main thread. On success it builds the placement with placement and video listeners and
 * requests content if the SDK reports it is connected. showWhenReady() polls every 500 ms and
 * shows the content once it is available, or finishes the activity after 5 seconds. For rewarded
 * ads the shared rewardGranted flag lets whichever of the video-complete, earned-currency and
 * video-error paths runs first deliver onVideoCompleted, with a delayed fallback after dismissal.
 * requestFailed records connect failures, request failures and cached instances.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welrenex.engine.CoreValues;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.Map;

/**
 * Wraps one Tapjoy placement. It connects the SDK on the main thread, builds and requests the
 * placement, and forwards placement and video events to a NetworkAdListener.
 */
public class TapjoyAd {

	public final long startTime;

	public final boolean limitedConnect;

	/**
	 * Main-looper handler that showWhenReady uses for its polling loop.
	 */
	public final MainThreadHandler handler;

	public final boolean loggingEnabled;

	/**
	 * When true, a successful connect only marks the request failed and builds no placement.
	 */
	public final boolean cached;

	public final boolean rewarded;

	public final String placementName;

	public final String sdkKey;

	public final Map<String, String> params;

	public final Context context;

	/**
	 * A no-op default, so callbacks have a target before setListener is called; setListener may
	 * also store null, which every callback checks for.
	 */
	public NetworkAdListener listener = new NetworkAdListener() {

		@Override
		public void onVideoCompleted(final boolean skipped) {

			// default no-op listener
		}

		@Override
		public void onVideoStarted() {

			// default no-op listener
		}

		@Override
		public void adDismissed() {

			// default no-op listener
		}

		@Override
		public void adClicked() {

			// default no-op listener
		}

	};

	public TapjoyAd(final Context context, final String sdkKey, final String placementName, final boolean rewarded, final Map<String, String> params,
			final boolean cached, final boolean loggingEnabled, final boolean limitedConnect) {
		this.limitedConnect = limitedConnect;
		this.handler = new MainThreadHandler(Looper.getMainLooper());
		this.loggingEnabled = loggingEnabled;
		this.cached = cached;
		this.rewarded = rewarded;
		this.placementName = placementName;
		this.sdkKey = sdkKey;
		this.params = params;
		this.context = context;
		this.startTime = System.currentTimeMillis();
	}

	public static final Logger logger = LoggerFactory.getLogger(TapjoyAd.class);

	/**
	 * Set by connect failure, placement request failure, or a cached instance; every call in this
	 * class passes true.
	 */
	public boolean requestFailed;
	public TJPlacement placement;

	/**
	 * Ensures the SDK connect is posted at most once per instance.
	 */
	public boolean started;

	public boolean rewardGranted;

	public void connect(final Activity activity) {

		// A separate main-looper handler, captured by the placement listener for the delayed
		// dismissal callbacks.
		final Handler handler = new MainThreadHandler(Looper.getMainLooper());
		// A null activity does nothing and leaves started false, so a later call with an activity
		// can still connect.
		if (activity != null && !started) {
			started = true;
			handler.post(new Runnable() {

				@Override
				public void run() {
					TJConnectListener connectResponse = new TJConnectListener() {
						// listener called if connect call is successful
						@Override
						public void onConnectSuccess() {
							Tapjoy.setActivity(activity);
							// Cached instances stop here, so placement stays null and
							// isContentReady() returns false.
							if(isCached(TapjoyAd.this)){
								setRequestFailed(TapjoyAd.this, true);
								return;
							}
							// listener for receiving placement callbacks
							TJPlacementListener listener = new TJPlacementListener() {

								@Override
								public void onRequestFailure(TJPlacement placement, TJError error) {

									setRequestFailed(TapjoyAd.this, true);
								}

								@Override
								public void onRequestSuccess(TJPlacement placement) {

								}

								@Override
								public void onContentDismiss(TJPlacement placement) {

									getLogger().debug("tapjoy onContentDismiss");
									final NetworkAdListener adListener;
									if ((adListener = getListener(TapjoyAd.this)) != null) {

										// Dismissal reaches the listener 1000 ms later and the
										// rewarded fallback runs at 2000 ms. Example: dismiss at
										// t=0, adDismissed at t=1000, then at t=2000
										// onVideoCompleted(true) only if rewardGranted is still
										// false. The fallback does not set rewardGranted itself.
										handler.postDelayed(new Runnable() {

											@Override
											public void run() {

												adListener.adDismissed();
											}

										}, 1000L);

										final boolean rewarded = isRewarded(TapjoyAd.this);

										if (rewarded) {
											handler.postDelayed(new Runnable() {

												@Override
												public void run() {

													// onVideoCompleted(true) is sent only if neither
													// onVideoComplete, the earned-currency listener nor
													// a video error has given the result by the time
													// this runs.
													if (!TapjoyAd.this.rewardGranted) {
														adListener.onVideoCompleted(true);
													}
												}

											}, 2000L);
										}

									}

									// Both balance callbacks are empty; the balance is requested
									// and the result discarded.
									Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {

										@Override
										public void onGetCurrencyBalanceResponseFailure(String error) {

											// do nothing

										}

										@Override
										public void onGetCurrencyBalanceResponse(String currencyName, int balance) {

											// do nothing

										}

									});

								}

								@Override
								public void onContentShow(TJPlacement placement) {

									getLogger().debug("tapjoy onContentShow");

								}

								@Override
								public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

									getLogger().debug("tapjoy onRewardRequest");
								}

								@Override
								public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

									getLogger().debug("onPurchaseRequest");

									final NetworkAdListener adListener;
									if ((adListener = getListener(TapjoyAd.this)) != null) {
										// A purchase request from the content is reported to the
										// listener as a click.
										adListener.adClicked();
									}
								}

								@Override
								public void onContentReady(TJPlacement placement) {

								}
							}; // listener

							// Limited mode gets a limited placement, matching the limited connect
							// chosen below; both kinds share the same listener.
							TapjoyAd.this.setPlacement(TapjoyAd.this, isLimitedConnect(TapjoyAd.this) ? Tapjoy.getLimitedPlacement(TapjoyAd.this.getPlacementName(TapjoyAd.this), listener)
									: Tapjoy.getPlacement(TapjoyAd.this.getPlacementName(TapjoyAd.this), listener));

							// Tags the placement with a fixed mediation name and an adapter
							// version of "2.3." followed by CoreValues.getCV().
							TapjoyAd.this.getPlacement(TapjoyAd.this).setMediationName("welrenex");
							TapjoyAd.this.getPlacement(TapjoyAd.this).setAdapterVersion("2.3." + CoreValues.getCV());

							TapjoyAd.this.getPlacement(TapjoyAd.this).setVideoListener(new TJPlacementVideoListener() {

								@Override
								public void onVideoStart(TJPlacement placement) {

									getLogger().debug("tapjoy onVideoStart");

									// Only rewarded ads report onVideoStarted, and they do it when the
									// video starts, not when content loads.
									if (isRewarded(TapjoyAd.this)) {
										final NetworkAdListener adListener;
										if ((adListener = getListener(TapjoyAd.this)) != null) {
											adListener.onVideoStarted();
										}
									}

								}

								@Override
								public void onVideoError(TJPlacement placement, String error) {

									// A video error on a rewarded ad gives the same true result as
									// the dismissal fallback, in its place.
									if (TapjoyAd.this.isRewarded(TapjoyAd.this) && !TapjoyAd.this.rewardGranted) {
										TapjoyAd.this.rewardGranted = true;
										final NetworkAdListener adListener;
										if ((adListener = getListener(TapjoyAd.this)) != null) {
											adListener.onVideoCompleted(true);
										}
									}

								}

								@Override
								public void onVideoComplete(TJPlacement placement) {

									getLogger().debug("tapjoy onVideoComplete " + isRewarded(TapjoyAd.this));

									Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {

										@Override
										public void onGetCurrencyBalanceResponseFailure(String error) {

											// do nothing

										}

										@Override
										public void onGetCurrencyBalanceResponse(String currencyName, int balance) {

											// do nothing

										}

									});

									// rewardGranted is shared with the earned-currency listener,
									// the video error and the dismissal fallback, so a result is
									// delivered at most once per instance.
									if (TapjoyAd.this.isRewarded(TapjoyAd.this) && !TapjoyAd.this.rewardGranted) {
										TapjoyAd.this.rewardGranted = true;
										final NetworkAdListener adListener;
										if ((adListener = TapjoyAd.this.getListener(TapjoyAd.this)) != null) {
											adListener.onVideoCompleted(false);
										}
									}
								}

							});

							// Content is requested only if the SDK reports it is connected in the
							// same mode that was used to connect; otherwise the placement is built
							// without a request.
							boolean connected = false;

							if (isLimitedConnect(TapjoyAd.this)) {
								connected = Tapjoy.isLimitedConnected();
							} else {
								connected = Tapjoy.isConnected();
							}

							if (connected) { // After SDK is connected

								TapjoyAd.this.getPlacement(TapjoyAd.this).requestContent();
							}
						}

						// listener called if connect call fails
						@Override
						public void onConnectFailure() {

							setRequestFailed(TapjoyAd.this, true);
						}
					};

					Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();

					// The logging flag is always set; the four tracking flags depend on
					// DO_NOT_TRACK.
					connectFlags.put("TJC_OPTION_ENABLE_LOGGING", TapjoyAd.this.isLoggingEnabled(TapjoyAd.this));

					// A missing DO_NOT_TRACK entry counts as do-not-track. Examples: absent or
					// "TRUE" adds all four disable flags, while "false" or "0" adds none. params
					// must be non-null.
					if (TapjoyAd.this.getParams(TapjoyAd.this).get("DO_NOT_TRACK") == null || "true".equalsIgnoreCase(TapjoyAd.this.getParams(TapjoyAd.this).get("DO_NOT_TRACK"))) {
						connectFlags.put("TJC_OPTION_DISABLE_ADVERTISING_ID_CHECK", true);
						connectFlags.put("TJC_OPTION_DISABLE_AUTOMATIC_SESSION_TRACKING", true);
						connectFlags.put("TJC_OPTION_DISABLE_ANDROID_ID_AS_ANALYTICS_ID", true);
						connectFlags.put("TJC_OPTION_DISABLE_PERSISTENT_IDS", true);
					}

					// connectFlags go only to the full connect; limitedConnect takes just the
					// context, key and listener.
					if (TapjoyAd.this.isLimitedConnect(TapjoyAd.this)) {
						Tapjoy.limitedConnect(TapjoyAd.this.getContext(TapjoyAd.this), TapjoyAd.this.getSdkKey(TapjoyAd.this), connectResponse);
					} else {
						Tapjoy.connect(TapjoyAd.this.getContext(TapjoyAd.this), TapjoyAd.this.getSdkKey(TapjoyAd.this), connectFlags, connectResponse);
					}
				}

			});
		}
	}

	public boolean isContentReady() {

		// Either SDK readiness signal counts, and a missing placement, before connect succeeds or
		// on a cached instance, reads as not ready.
		return placement != null && (placement.isContentReady() || placement.isContentAvailable());
	}

	public boolean isRequestFailed() {

		return requestFailed;
	}

	public void setListener(final NetworkAdListener adListener) {

		listener = adListener;
	}

	public void showWhenReady(final Activity activity) {

		// The timer starts when showWhenReady is called, so the 5000 ms limit covers all of the
		// polling.
		final AdTimer timer = new AdTimer();
		timer.start();

		Runnable run = new Runnable() {

			public void run() {

				// Example: content that becomes available at 1200 ms is found on the check near
				// 1500 ms, after checks near 0, 500 and 1000. If nothing is available by the first
				// check past 5000 ms, the activity is finished instead.
				if (timer.getElapsedMillis() > 5000L) {
					activity.finish();
					return;
				} else if (!getPlacement(TapjoyAd.this).isContentAvailable() && !getPlacement(TapjoyAd.this).isContentReady()) {
					// Not ready yet, so this retries in 500 ms on the same handler; the placement
					// is read on every check, so connect must have set it first.
					getHandler(TapjoyAd.this).postDelayed(this, 500L);
				} else {
					// Registered through the static Tapjoy API just before showContent; for
					// rewarded ads it delivers onVideoCompleted(false) unless another path has
					// already set rewardGranted.
					Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {

						@Override
						public void onEarnedCurrency(String currencyName, int amount) {

							if (isRewarded(TapjoyAd.this) && !TapjoyAd.this.rewardGranted) {
								TapjoyAd.this.rewardGranted = true;
								final NetworkAdListener adListener;
								if ((adListener = (getListener(TapjoyAd.this))) != null) {
									adListener.onVideoCompleted(false);
								}
							}
						}
					});

					getPlacement(TapjoyAd.this).showContent();
				}
			}
		};

		// The checks always run on the main thread through this handler, not on the caller's
		// thread.
		this.handler.post(run);
	}

	/**
	 * The static accessors below take the instance as an argument; the callbacks call them with
	 * TapjoyAd.this.
	 */
	public static boolean isCached(final TapjoyAd tapjoyAd) {

		return tapjoyAd.cached;
	}

	public static boolean setRequestFailed(final TapjoyAd tapjoyAd, final boolean requestFailed) {

		return tapjoyAd.requestFailed = requestFailed;
	}

	public static Logger getLogger() {

		return logger;
	}

	public static NetworkAdListener getListener(final TapjoyAd tapjoyAd) {

		return tapjoyAd.listener;
	}

	public static boolean isRewarded(final TapjoyAd tapjoyAd) {

		return tapjoyAd.rewarded;
	}

	public static TJPlacement setPlacement(final TapjoyAd tapjoyAd, final TJPlacement placement) {

		return tapjoyAd.placement = placement;
	}

	public static String getPlacementName(final TapjoyAd tapjoyAd) {

		return tapjoyAd.placementName;
	}

	public static TJPlacement getPlacement(final TapjoyAd tapjoyAd) {

		return tapjoyAd.placement;
	}

	public static boolean isLoggingEnabled(final TapjoyAd tapjoyAd) {

		return tapjoyAd.loggingEnabled;
	}

	public static Map<String, String> getParams(final TapjoyAd tapjoyAd) {

		return tapjoyAd.params;
	}

	public static Context getContext(final TapjoyAd tapjoyAd) {

		return tapjoyAd.context;
	}

	public static String getSdkKey(final TapjoyAd tapjoyAd) {

		return tapjoyAd.sdkKey;
	}

	public static MainThreadHandler getHandler(final TapjoyAd tapjoyAd) {

		return tapjoyAd.handler;
	}

	public static boolean isLimitedConnect(final TapjoyAd tapjoyAd) {

		return tapjoyAd.limitedConnect;
	}

}
