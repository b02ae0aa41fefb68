/*
 * Works with one of two Google callback styles: the mediation listener together with its adapter,
 * or the custom-event listener. Each public constructor sets one of them and leaves the other
 * null. mapNativeAd copies the text assets synchronously. It then either reports at once with a
 * URL-only icon, or downloads the icon on the shared work executor and reports afterwards. In both
 * cases the load report is posted to the main looper.
 */
package welrenex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.inmobi.ads.InMobiNative;

import java.io.InputStream;
import java.net.URL;

/**
 * Hands an InMobi native ad to the Google SDK as an app install ad: its title, description, call to
 * action, icon, and its landing page URL in the extras under LANDING_URL. The icon's image is
 * fetched first, unless the request wants image assets as URLs only.
 */
public class InMobiNativeAdMapper extends NativeAppInstallAdMapper {

	public static final Logger logger = LoggerFactory.getLogger(InMobiNativeAdMapper.class);

	public static final String LANDING_URL = "landingUrl";

	public final MediationNativeAdapter adapter;
	public final InMobiNative inMobiNative;
	public final boolean urlsOnly;
	public final MediationNativeListener listener;
	public final CustomEventNativeListener customEventListener;

	public InMobiNativeAdMapper(MediationNativeAdapter adapter, InMobiNative inMobiNative, boolean urlsOnly,
			MediationNativeListener listener) {
		this(adapter, inMobiNative, urlsOnly, listener, null);
	}

	public InMobiNativeAdMapper(MediationNativeAdapter adapter, InMobiNative inMobiNative, boolean urlsOnly,
			CustomEventNativeListener customEventListener) {
		this(adapter, inMobiNative, urlsOnly, null, customEventListener);
	}

	private InMobiNativeAdMapper(MediationNativeAdapter adapter, InMobiNative inMobiNative, boolean urlsOnly,
			MediationNativeListener listener, CustomEventNativeListener customEventListener) {
		this.adapter = adapter;
		this.inMobiNative = inMobiNative;
		this.urlsOnly = urlsOnly;
		this.listener = listener;
		this.customEventListener = customEventListener;
	}

	/**
	 * Maps the ad, and reports it loaded on the main thread.
	 */
	public void mapNativeAd() {
		setHeadline(inMobiNative.getAdTitle());
		setBody(inMobiNative.getAdDescription());
		setCallToAction(inMobiNative.getAdCtaText());
		Bundle extras = new Bundle();
		extras.putString(LANDING_URL, inMobiNative.getAdLandingPageUrl());
		setExtras(extras);
		final String iconUrl = inMobiNative.getAdIconUrl();
		// A null icon URL also skips the download, and the Icon then has neither a URI nor a
		// drawable.
		if (urlsOnly || iconUrl == null) {
			setIcon(new Icon(iconUrl, null));
			reportLoaded();
			return;
		}
		ExecutorPools.getInstance().getWorkExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Drawable image = null;
				try {
					// Any failure, from a malformed URL to an unreadable stream, is logged and
					// leaves image null. The ad is still reported loaded, with an icon that
					// carries only its URL.
					InputStream in = new URL(iconUrl).openStream();
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						// decodeStream returns null for data it can't decode.
						// Resources.getSystem() supplies the drawable's resources, since this
						// class holds no app context.
						image = bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					logger.error("ERROR:", e);
				}
				// setIcon and reportLoaded run on the worker thread; only the listener call itself
				// is moved to the main thread.
				setIcon(new Icon(iconUrl, image));
				reportLoaded();
			}
		});
	}

	private void reportLoaded() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Which callback fires depends on whether the listener field is set. The public
				// constructors leave exactly one of the two non-null, so the else branch relies on
				// customEventListener being set.
				if (listener != null) {
					listener.onAdLoaded(adapter, InMobiNativeAdMapper.this);
				} else {
					customEventListener.onAdLoaded(InMobiNativeAdMapper.this);
				}
			}
		});
	}

	/**
	 * The icon asset: its URL, and its image once fetched.
	 */
	static class Icon extends NativeAd.Image {

		private final Uri uri;
		private final Drawable drawable;

		Icon(String url, Drawable drawable) {
			// A null URL gives a null Uri instead of passing null to Uri.parse.
			this.uri = url == null ? null : Uri.parse(url);
			this.drawable = drawable;
		}

		@Override
		public Drawable getDrawable() {
			return drawable;
		}

		@Override
		public Uri getUri() {
			return uri;
		}
	}
}
