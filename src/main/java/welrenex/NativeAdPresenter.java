/*
 * Presents loaded native ads in a view and relays load, click, impression and lifecycle events to
 * an AdEventsListener. The constructor and setBinder derive adView from a binder: either the
 * binder's own layout or a freshly inflated one. presentAd attaches a PropertyListener to the ad,
 * then posts the load callback and a PresentRunnable to the SDK handler; that runnable fills
 * adView for the ad's network. The static accessors let those helper classes read and write the
 * presenter's fields. Load results reach the listener through the shared callback executor.
 */
package welrenex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welrenex.android.AdEventsListener;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.android.nativeads.BaseWelreNexNativeViewBinder;
import com.welrenex.android.nativeads.WelreNexNativeViewBinder;
import com.welrenex.android.nativeads.InflatedWelreNexNativeViewBinder;
import com.welrenex.engine.loader.LoadedAd;

import java.util.HashMap;
import java.util.Map;

public class NativeAdPresenter implements AdSpace {

	public final static Logger LOG = LoggerFactory.getLogger(NativeAdPresenter.class);

	/**
	 * When null, PresentRunnable makes its own content view, or the ad's view, into adView instead
	 * of binding assets into a layout.
	 */
	public BaseWelreNexNativeViewBinder binder;

	public final AdEventsListener listener;

	public final Context context;

	public final SdkEnvironmentImpl adContext;

	public final String adUnitId;

	public final InitGuard lock = new InitGuard();

	public AdSpaceLoader adRequest;

	/**
	 * Start as DOES_NOT_APPLY and CONSENTED and change only through setGdprConsent.
	 */
	public final ValueSupplier<GDPR> gdprStore;

	public final ValueSupplier<GDPRConsent> consentStore;

	public Map<String, String> extras;

	/**
	 * Given to ImageLoader by PresentRunnable. Only a failure acts, and it reports adFailedToLoad
	 * only for a preloaded ad, so a failed image for an ad shown without preloading stays silent.
	 */
	public ImageLoader.ImageCacheCallback impressionListener = new ImageLoader.ImageCacheCallback() {

		@Override
		public void onImagesCached() {

		}

		@Override
		public void onFailure() {
			if (listener != null && preloaded) {
				listener.adFailedToLoad();
			}
		}
	};
	public AdInstance refreshedAd;
	/**
	 * Set by the host through setPreloaded. When true, PresentRunnable skips image prefetching on
	 * first presentation.
	 */
	public boolean preloaded;
	/**
	 * True only while refreshAd runs presentAd. PresentRunnable receives a copy because this field
	 * is reset as soon as presentAd returns.
	 */
	public boolean refreshing;
	public boolean destroyed;
	public View adView;
	/**
	 * Optional host callback that most click runnables run after reporting a click; null skips it.
	 */
	public final Runnable clickRunnable;

	public NativeAdPresenter(final SdkEnvironmentImpl adContext, Context context,
			String adUnitId, AdEventsListener listener, Map<String, String> extras, BaseWelreNexNativeViewBinder binder, Runnable callback) {
		this.clickRunnable = callback;
		this.extras = extras;

		this.adUnitId = adUnitId;
		this.adContext = adContext;
		this.context = context;
		this.listener = listener;
		this.binder = binder;
		gdprStore = new ValueHolder<GDPR>();
		consentStore = new ValueHolder<GDPRConsent>();
		// If a push throws, the error is logged and getGdpr and getGdprConsent fall back to their
		// defaults when a read fails.
		try {
			gdprStore.push(GDPR.DOES_NOT_APPLY);
			consentStore.push(GDPRConsent.CONSENTED);
		} catch (ConversionException e) {
			LOG.error("ERROR", e);
		}

		// Any binder that is not inflated must be an WelreNexNativeViewBinder, or the cast throws
		// out of the constructor. Inflating with a null root drops the root's layout_* attributes.
		if (binder != null) {
			if (binder instanceof InflatedWelreNexNativeViewBinder) {
				adView = ((InflatedWelreNexNativeViewBinder) binder).getLayout();
			} else {
				WelreNexNativeViewBinder localBinder = (WelreNexNativeViewBinder) binder;
				LayoutInflater inflater = LayoutInflater.from(context);
				adView = inflater.inflate(localBinder.layoutId, null);
			}
		}

	}

	public static AdEventsListener getListener(NativeAdPresenter presenter) {
		return presenter.listener;
	}

	public static boolean isPreloaded(NativeAdPresenter presenter) {
		return presenter.preloaded;
	}

	public static Logger getLogger() {
		return LOG;
	}

	/**
	 * Returns the stored value so callers can use it inline.
	 */
	public static boolean setPresenting(NativeAdPresenter presenter, boolean presenting) {
		presenter.presenting = presenting;
		return presenting;
	}

	public static Context getContext(NativeAdPresenter presenter) {
		return presenter.context;
	}

	public static ImageLoader.ImageCacheCallback getImpressionListener(NativeAdPresenter presenter) {
		return presenter.impressionListener;
	}

	public static BaseWelreNexNativeViewBinder getBinder(NativeAdPresenter presenter) {
		return presenter.binder;
	}

	public static View getAdView(NativeAdPresenter presenter) {
		return presenter.adView;
	}

	public static View setAdView(NativeAdPresenter presenter, View adView) {
		presenter.adView = adView;
		return adView;
	}

	public static Runnable getClickRunnable(NativeAdPresenter presenter) {
		return presenter.clickRunnable;
	}

	public static AdInstance setRefreshedAd(NativeAdPresenter presenter, AdInstance refreshedAd) {
		presenter.refreshedAd = refreshedAd;
		return refreshedAd;
	}

	public static AdInstance getRefreshedAd(NativeAdPresenter presenter) {
		return presenter.refreshedAd;
	}

	/**
	 * Set true by presentAd. PropertyListener clears it when DISABLE_BACK is "true" and sets it
	 * for any other DISABLE_BACK value.
	 */
	public boolean presenting = false;

	@Override
	public void presentAd(final LoadedAd ad) {
		// Runs before the try, so anything it throws reaches the caller rather than the log.
		lock.check();
		try {

			LOG.debug("presenting1 " + ad);

			LOG.debug("presenting " + ad);
			final AdInstance adInstance = ad.getRefreshedAd();

			presenting = true;
			// Each call adds another PropertyListener to the instance's property states; a refresh
			// of the same instance would add one more.
			adInstance.getPropertyStates().addListener(
					new PropertyListener(NativeAdPresenter.this));

			// Both tasks go through adContext's handler, so the view work runs there, not on the
			// thread calling presentAd.
			adContext.getHandler().post(new Runnable() {
				@Override
				public void run() {
					adInstance.getLoadedParams().getHandle().onLoaded(getAdType());
				}
			});

			View view = (View) adInstance.adView().getView();
			// preloaded and refreshing are copied now because refreshAd resets refreshing right
			// after this method returns.
			adContext.getHandler().post(new PresentRunnable(this, view, preloaded, refreshing, adInstance, ad));

		} catch (Throwable e) {
			// Errors are only logged; the listener gets no failure callback from here.
			LOG.error("ERROR: " + e.getMessage(), e);

		}
	}

	@Override
	public String getPlacementId() {
		return this.adUnitId;
	}

	@Override
	public AdFormat getAdType() {
		// Also passed to the handle's onLoaded and onImpression calls.
		return AdFormat.INTERSTITIAL;
	}


	@Override
	public void onAdSkipped(AdLoadResult adInfo) {
		LOG.debug("ad was skipped");
		// A skipped ad is reported to the listener as a failed load, on the callback executor.
		ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.adFailedToLoad();
				}
			}
		});
	}
	
	@Override
	public void setAdHolder(AdSpaceLoader adRequest) {
		this.adRequest = adRequest;
	}

	@Override
	public AdSpaceLoader getAdHolder() {
		return adRequest;
	}

	@Override
	public void adLoaded() {
		ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.adLoaded();
				}
			}
		});
	}

	@Override
	public void onLoadFailed() {
		LOG.debug("coulnd't load ad");
		ExecutorPools.getInstance().getCallbackExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.adFailedToLoad();
				}
			}
		});
	}


	@Override
	public Map<String, String> getExtras() {
		// Always returns a fresh map, empty when no extras were set, so callers cannot change the
		// stored one.
		if (extras == null) {
			return new HashMap<String, String>();
		}
		return new HashMap<String, String>(extras);
	}

	@Override
	public GDPR getGdpr() {
		try {
			return gdprStore.getValue();
		} catch (ConversionException e) {
			LOG.error("ERROR", e);
		}
		// When reading fails, GDPR falls back to DOES_NOT_APPLY, while consent below falls back to
		// DOES_NOT_CONSENT.
		return GDPR.DOES_NOT_APPLY;
	}

	@Override
	public GDPRConsent getGdprConsent() {
		try {
			return consentStore.getValue();
		} catch (ConversionException e) {
			LOG.error("ERROR", e);
		}
		return GDPRConsent.DOES_NOT_CONSENT;
	}

	public void setPreloaded(boolean preloaded) {
		this.preloaded = preloaded;

	}

	/**
	 * Needs a request set through setAdHolder, or getAdHolder() is null and this throws. Only
	 * LoadedAd results are shown again. Other results are ignored.
	 */
	public void refreshAd() {
		AdLoadResult ad = getAdHolder().getAd();
		if (ad instanceof LoadedAd) {
			LoadedAd castedAd = (LoadedAd) ad;
			// With refreshing set, PresentRunnable mostly only prefetches images and records
			// refreshedAd; it builds no new views and sends no impression.
			refreshing = true;
			presentAd(castedAd);
			refreshing = false;
		}

	}

	public View getAdView() {
		return adView;
	}


	public void setBinder(BaseWelreNexNativeViewBinder binder) {
		// A null binder leaves adView as it was. PresentRunnable reads the binder and adView when
		// it runs, so a change affects only later presentations.
		this.binder = binder;

		if (binder != null) {
			if (binder instanceof InflatedWelreNexNativeViewBinder) {
				adView = ((InflatedWelreNexNativeViewBinder) binder).getLayout();
			} else {
				WelreNexNativeViewBinder localBinder = (WelreNexNativeViewBinder) binder;
				LayoutInflater inflater = LayoutInflater.from(context);
				adView = inflater.inflate(localBinder.layoutId, null);
			}
		}

	}


	public void setGdprConsent(GDPR status, GDPRConsent consentStatus) {
		try {
			// The pushes run in order; if the first throws, the consent push is skipped.
			gdprStore.push(status);
			consentStore.push(consentStatus);
		} catch (ConversionException e) {
			LOG.error("ERROR", e);
		}
	}


	public void setExtras(Map<String, String> nonPersonalizedExtras) {
		// Stored by reference; getExtras hands out copies.
		this.extras = nonPersonalizedExtras;

	}


	public void destroy() {
		this.destroyed = true;

	}
}
