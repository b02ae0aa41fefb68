/*
 * Puts a loaded ad on screen, running on the SDK handler. It picks a branch by the ad instance's
 * network class and prefetches images unless the ad was preloaded and is shown for the first time.
 * Unless refreshing, it builds a content view and packs the ad's texts, URLs, click runnable and
 * privacy runnable into NativeAdAssets. It then binds them into the presenter's adView, or makes
 * the content view adView, and sets a click listener on adView for that network. Afterwards it
 * records the instance as refreshedAd and pings impression URLs if the ad asks for that. Outside
 * refreshes, it reports the impression to the load handle and the listener. Each helper runnable
 * keeps this object to reach the presenter and the ad instance.
 */
package welrenex;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.flurry.android.ads.FlurryAdNative;
import com.inmobi.ads.InMobiNative;
import com.welrenex.android.context.module.admob.AdMobRefreshedBannerAd;
import com.welrenex.android.context.module.applovin.AppLovinRefreshedNativeAd;
import com.welrenex.android.context.module.flurry.FlurryRefreshedBannerAd;
import com.welrenex.android.context.module.inmobi.InMobiRefreshedNativeAd;
import com.welrenex.android.context.module.mopub.MoPubRefreshedNativeAd;
import com.welrenex.android.nativeads.NativeAdAssets;
import com.welrenex.android_lib.R;
import com.welrenex.engine.loader.LoadedAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;

import java.util.Arrays;

public class PresentRunnable implements Runnable {

	/**
	 * Every branch reads this presenter's adView, binder, context and listener, and may replace
	 * its adView.
	 */
	public final NativeAdPresenter presenter;
	/**
	 * The ad's own view from presentAd. Only the AdMob branch and the property-based branch use
	 * it; the others build their own content view.
	 */
	public final View view;
	/**
	 * Snapshots of the presenter's flags taken when presentAd posted this task. The presenter's
	 * own refreshing flag may already be false when this runs.
	 */
	public final boolean preloaded;
	public final boolean refreshing;
	/**
	 * Selects the branch by runtime class. UrlClickRunnable reads its property states again at
	 * click time.
	 */
	public final AdInstance adInstance;
	/**
	 * Used only after the try, to reach the load handle for onImpression.
	 */
	public final LoadedAd loadedAd;

	public PresentRunnable(NativeAdPresenter nativeAdPresenter, View view,
			boolean preloaded, boolean refreshing, AdInstance adInstance, LoadedAd ad) {
		this.presenter = nativeAdPresenter;
		this.view = view;
		this.preloaded = preloaded;
		this.refreshing = refreshing;
		this.adInstance = adInstance;
		this.loadedAd = ad;
	}

	@Override
	public void run() {
		NativeAdPresenter.getLogger().debug("doing posted " + view + " " + preloaded + " " + refreshing);
		try {

			ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// Branches are tried in order and the first matching class wins. Any instance matching
			// none of them falls to the property-based branch at the end.
			if (adInstance instanceof MintegralNativeAd) {
				final MintegralNativeAd nativeAd = (MintegralNativeAd) adInstance;
				// The prefetch condition is shared by every branch that prefetches. With
				// preloaded=true and refreshing=false it is false, so there is no fetch. With
				// preloaded=false, or on any refresh, the images are fetched again.
				if (!preloaded || refreshing) {
					ImageLoader.prefetchImages(
							NativeAdPresenter.getContext(presenter),
							Arrays.asList(nativeAd.getNativeData().getIconUrl(), nativeAd.getNativeData()
									.getImageUrl()),
							NativeAdPresenter.getImpressionListener(presenter));
				}
				// A refresh keeps the views built on first presentation, so all view creation and
				// wiring sits under this check.
				if (!refreshing) {
					final ImageView contentView = new ImageView(NativeAdPresenter.getContext(presenter));
					// The image loads with impressionListener as callback, so a failed load of a
					// preloaded ad becomes adFailedToLoad.
					ImageLoader.loadImage(contentView, nativeAd.getNativeData().getImageUrl(),
							NativeAdPresenter.getImpressionListener(presenter));

					contentView
							.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));

					contentView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// The arguments are, in order: title, text, click URL, CTA text, icon URL,
					// main image URL, privacy icon, privacy target, click runnable, privacy
					// runnable and a video flag. The video flag is true only in the video
					// branches.
					NativeAdAssets assets = new NativeAdAssets(
							nativeAd.getNativeData().getTitle(),
							nativeAd.getNativeData().getDescription(), nativeAd.getNativeData()
									.getLandingPageUrl(), "Click", nativeAd.getNativeData()
									.getIconUrl(), nativeAd.getNativeData().getImageUrl(),
							null,
							"https://www.mintegral.com/en/privacy",
							new AdClickedRunnable(this),
							new MintegralPrivacyRunnable(this), false);
					// With a binder, NativeViewHolder.bind gets contentView, the binder, the
					// assets and adView to fill. Without a binder, contentView itself becomes
					// adView.
					if (NativeAdPresenter.getBinder(presenter) != null) {
						NativeViewHolder.bind(NativeAdPresenter.getContext(presenter), contentView,
								NativeAdPresenter.getBinder(presenter), assets, new AssetsPrivacyRunnable(
										this, assets), NativeAdPresenter.getAdView(presenter));
						
						// callToActionId must name a TextView in adView, or the cast throws and is
						// caught at the end of run.
						TextView cta = (TextView) NativeAdPresenter.getAdView(presenter).findViewById(
								NativeAdPresenter.getBinder(presenter).callToActionId);
						nativeAd.getNativeData().getNativeHandler().registerView(cta, nativeAd.getNativeData().getCampaign());
						// The handler's events go to a MintegralNativeClickListener. No click
						// listener is set on adView in this branch.
						nativeAd.getNativeData().getNativeHandler().setAdListener(new MintegralNativeClickListener(this));
						
					} else {
						NativeAdPresenter.setAdView(presenter, contentView);
					}
					// adView is registered in both cases. With a binder this is the second
					// registerView call, after the CTA.
					nativeAd.getNativeData().getNativeHandler().registerView(NativeAdPresenter.getAdView(presenter), nativeAd.getNativeData().getCampaign());
				}

			} else if (adInstance instanceof InMobiRefreshedNativeAd ) {
				// This branch reads its data from the InMobiNative getters, not from property
				// states.
				InMobiNative ad = ((InMobiRefreshedNativeAd) adInstance).getInMobiNative();
								
				if (!preloaded || refreshing) {
					ImageLoader.prefetchImages(
							NativeAdPresenter.getContext(presenter),
							Arrays.asList(ad.getAdIconUrl(),
									ad.getAdIconUrl()),
							NativeAdPresenter.getImpressionListener(presenter));
				}

				if (!refreshing) {

					// The RelativeLayout wraps InMobi's primary view, either as the bound content
					// or as adView itself.
					final RelativeLayout relativeLayout = new RelativeLayout(NativeAdPresenter.getContext(presenter));
					relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					NativeAdAssets assets = new NativeAdAssets(
							ad.getAdTitle(), ad.getAdDescription(),
							ad.getAdLandingPageUrl(), ad.getAdCtaText(), ad.getAdIconUrl(), ad.getAdIconUrl(), null, "", new InMobiClickRunnable(this, ad), new InMobiPrivacyRunnable(this), false);
					if (NativeAdPresenter.getBinder(presenter) != null) {
						NativeViewHolder.bind(NativeAdPresenter.getContext(presenter), relativeLayout,
								NativeAdPresenter.getBinder(presenter), assets, 
								new AssetsPrivacyRunnable(this, assets), NativeAdPresenter.getAdView(presenter));
						// relativeLayout has not been measured or laid out yet, so the width
						// passed here is 0.
						final View contentView = ad.getPrimaryViewOfWidth(NativeAdPresenter.getContext(presenter), null, relativeLayout, relativeLayout.getWidth());
						final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);

						contentView.setLayoutParams(layoutParams);

						relativeLayout.addView(
								contentView,
								layoutParams);
					} else {
						// Builds the same primary view as the binder case, but here the wrapper
						// itself becomes adView.
						final View contentView = ad.getPrimaryViewOfWidth(NativeAdPresenter.getContext(presenter), null, relativeLayout, relativeLayout.getWidth());
						final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);

						contentView.setLayoutParams(layoutParams);

						relativeLayout.addView(
								contentView,
								layoutParams);
						NativeAdPresenter.setAdView(presenter, relativeLayout);
					}

					// Clicks go through InMobiClickListener into InMobiClickRunnable, which reports the
					// click to the SDK.
					NativeAdPresenter.getAdView(presenter).setOnClickListener(new InMobiClickListener(
							this, assets));
				}
			}  else if (adInstance instanceof AppLovinRefreshedNativeAd ) {
				// The AppLovin ad takes the image path or the video path depending on its video
				// URL. The two paths differ in content view, assets and click wiring.
				final AppLovinNativeAd ad = ((AppLovinRefreshedNativeAd) adInstance).getAppLovinNative();
				String imageUrl = ad.getImageUrl();
				// Both null and empty count as having no video. For example, getVideoUrl()
				// returning "" takes the image path.
				if (ad.getVideoUrl() == null || ad.getVideoUrl().isEmpty()) {
					if (!preloaded || refreshing) {
						ImageLoader.prefetchImages(
								NativeAdPresenter.getContext(presenter),
								Arrays.asList(ad.getIconUrl(),
										ad.getImageUrl()),
								NativeAdPresenter.getImpressionListener(presenter));
					}
					if (!refreshing) {
						final ImageView contentView = new ImageView(NativeAdPresenter.getContext(presenter));
						contentView
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						// The image loads with impressionListener as callback, as in the other
						// image branches.
						ImageLoader.loadImage(contentView, ad.getImageUrl(),
								NativeAdPresenter.getImpressionListener(presenter));
						NativeAdAssets assets = new NativeAdAssets(
								ad.getTitle(), ad.getDescriptionText(), ad.getClickUrl(),
								ad.getCtaText(), ad.getIconUrl(), imageUrl, null, "", new AppLovinImageClickRunnable(this, ad), new AppLovinImagePrivacyRunnable(this), false);
						if (NativeAdPresenter.getBinder(presenter) != null) {
							NativeViewHolder.bind(NativeAdPresenter.getContext(presenter), contentView,
									NativeAdPresenter.getBinder(presenter), assets,
									new AssetsPrivacyRunnable(this, assets), NativeAdPresenter.getAdView(presenter));
						} else {
							NativeAdPresenter.setAdView(presenter, contentView);
						}

						// The listener goes on adView, which with a binder is the whole bound
						// layout, not just the image.
						NativeAdPresenter.getAdView(presenter).setOnClickListener(new AppLovinImageClickListener(
								this, assets));
					}
				} else {
					// The video path prefetches the same icon and image URLs as the image path,
					// although its content is a VideoView.
					if (!preloaded || refreshing) {
						ImageLoader.prefetchImages(
								NativeAdPresenter.getContext(presenter),
								Arrays.asList(ad.getIconUrl(),
										imageUrl),
								NativeAdPresenter.getImpressionListener(presenter));
					}
					if (!refreshing) {
						VideoView contentView = new VideoView(NativeAdPresenter.getContext(presenter));
						contentView
								.setLayoutParams(new RelativeLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						// Playback and the AppLovin impression both start only once the player is
						// prepared, in VideoPreparedListener.
						contentView.setOnPreparedListener(new VideoPreparedListener(this, ad));
						contentView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
							}
						});
						// The video URI is set before the layout params are replaced just below.
						contentView.setVideoURI(Uri.parse(ad.getVideoUrl()));
						// Replaces the RelativeLayout.LayoutParams set above with plain ViewGroup
						// ones of the same size.
						contentView
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						// Video assets carry an empty click URL, the default CTA string resource
						// and true for video.
						NativeAdAssets assets = new NativeAdAssets(
								ad.getTitle(), ad.getDescriptionText(), "",
								NativeAdPresenter.getContext(presenter).getString(R.string.welrenex_native_default_cta_text),
								ad.getIconUrl(), imageUrl, null, "", new AppLovinVideoClickRunnable(this, ad), new AppLovinVideoPrivacyRunnable(this), true);
						if (NativeAdPresenter.getBinder(presenter) != null) {
							// The privacy runnable passed here is the assets' own. The image paths
							// instead wrap the assets in an AssetsPrivacyRunnable.
							NativeViewHolder.bind(NativeAdPresenter.getContext(presenter), contentView,
									NativeAdPresenter.getBinder(presenter), assets, assets.getPrivacyRunnable(), NativeAdPresenter.getAdView(presenter));


						} else {
							NativeAdPresenter.setAdView(presenter, contentView);
						}

						NativeAdPresenter.getAdView(presenter).setOnClickListener(new AppLovinVideoClickListener(
								this, assets));
					}
					
				}
			} else if (adInstance instanceof MoPubRefreshedNativeAd) {
				NativeAdPresenter.getLogger().debug("MOPUB NATIVE ");
				NativeAd ad = ((MoPubRefreshedNativeAd) adInstance).getMoPubNativeAd();
				// Prefetching depends on the base ad type: static ads fetch the icon and main
				// image, and video ads fetch only the icon. Any other type fetches nothing.
				if (!preloaded || refreshing) {					
					if (ad.getBaseNativeAd() instanceof StaticNativeAd) {
						StaticNativeAd staticAd = (StaticNativeAd) ad.getBaseNativeAd();
						ImageLoader.prefetchImages(
								NativeAdPresenter.getContext(presenter),
								Arrays.asList(staticAd.getIconImageUrl(),
										staticAd.getMainImageUrl()),
								NativeAdPresenter.getImpressionListener(presenter));
						NativeAdPresenter.getLogger().debug("MOPUB getIconUrl = " + staticAd.getIconImageUrl());
						NativeAdPresenter.getLogger().debug("MOPUB getMainImageUrl = " + staticAd.getMainImageUrl());
						NativeAdPresenter.getLogger().debug("MOPUB getCtaText = " + staticAd.getCallToAction());
						NativeAdPresenter.getLogger().debug("MOPUB getDescriptionText = " + staticAd.getText());
						NativeAdPresenter.getLogger().debug("MOPUB getTitle = " + staticAd.getTitle());
					} else if (ad.getBaseNativeAd() instanceof VideoNativeAd) {
						VideoNativeAd vastAd = (VideoNativeAd) ad.getBaseNativeAd();
						ImageLoader.prefetchImages(
								NativeAdPresenter.getContext(presenter),
								Arrays.asList(vastAd.getIconImageUrl()),
								NativeAdPresenter.getImpressionListener(presenter));
						NativeAdPresenter.getLogger().debug("MOPUB getIconUrl = " + vastAd.getIconImageUrl());
						NativeAdPresenter.getLogger().debug("MOPUB getVideoUrl = " + vastAd.getVastVideo());
						NativeAdPresenter.getLogger().debug("MOPUB getCtaText = " + vastAd.getCallToAction());
						NativeAdPresenter.getLogger().debug("MOPUB getDescriptionText = " + vastAd.getText());
						NativeAdPresenter.getLogger().debug("MOPUB getTitle = " + vastAd.getTitle());
					}					
				}
				// Only StaticNativeAd and VideoNativeAd get views. For any other base type adView
				// is left unchanged, though the event listener at the end is still set.
				if (!refreshing) {
						
						if (ad.getBaseNativeAd() instanceof StaticNativeAd) {
							StaticNativeAd staticAd = (StaticNativeAd) ad.getBaseNativeAd();
							// The image view is both the content and the view that MoPub's
							// handleClick and recordImpression receive.
							final ImageView contentView = new ImageView(NativeAdPresenter.getContext(presenter));
							contentView
									.setLayoutParams(new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							ImageLoader.loadImage(contentView, staticAd.getMainImageUrl(),
									NativeAdPresenter.getImpressionListener(presenter));
							// Unlike the other branches, the privacy icon and privacy target come
							// from the ad itself.
							NativeAdAssets assets = new NativeAdAssets(
									staticAd.getTitle(), staticAd.getText(), staticAd.getClickDestinationUrl(),
									staticAd.getCallToAction(), staticAd.getIconImageUrl(), staticAd.getMainImageUrl(), 
									staticAd.getPrivacyInformationIconImageUrl(), staticAd.getPrivacyInformationIconClickThroughUrl(),  new StaticNativeClickRunnable(this, staticAd, contentView), new StaticPrivacyRunnable(this, staticAd),
									false);
							
							if (NativeAdPresenter.getBinder(presenter) != null) {
								NativeViewHolder.bind(NativeAdPresenter.getContext(presenter), contentView,
										NativeAdPresenter.getBinder(presenter), assets, 
										new AssetsPrivacyRunnable(this, assets), NativeAdPresenter.getAdView(presenter));
								
							} else {
								NativeAdPresenter.setAdView(presenter, contentView);
							}
							
							// Taps on adView go through StaticNativeClickListener. SDK click
							// events reach the listener through MoPubNativeEventListener, set two
							// lines below.
							NativeAdPresenter.getAdView(presenter).setOnClickListener(new StaticNativeClickListener(
									this, assets));
							// The impression is recorded against contentView as soon as the views
							// are built.
							staticAd.recordImpression(contentView);
							staticAd.setNativeEventListener(new MoPubNativeEventListener(this));
						} else if (ad.getBaseNativeAd() instanceof VideoNativeAd) {
							final VideoNativeAd vastAd = (VideoNativeAd) ad.getBaseNativeAd();
							VideoView contentView = new VideoView(NativeAdPresenter.getContext(presenter));
							contentView
									.setLayoutParams(new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							// Video starts as soon as the player is prepared. No impression is
							// tracked here, unlike the AppLovin video path.
							contentView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									if (mp != null) {
										mp.start();
									}
								}
							});
							contentView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
								}
							});
							contentView.setVideoURI(Uri.parse(vastAd.getVastVideo()));
							contentView
									.setLayoutParams(new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							
							// The sixth slot, which holds the main image in the other branches,
							// carries the VAST video URL here.
							NativeAdAssets assets = new NativeAdAssets(
									vastAd.getTitle(), vastAd.getText(), vastAd.getClickDestinationUrl(),
									vastAd.getCallToAction(), vastAd.getIconImageUrl(), vastAd.getVastVideo(), 
									vastAd.getPrivacyInformationIconImageUrl(), vastAd.getPrivacyInformationIconClickThroughUrl(), new VideoClickRunnable(this, vastAd), new VideoPrivacyRunnable(this, vastAd),
									true);
							// The assets' own privacy runnable is used, a VideoPrivacyRunnable
							// reading the ad's click-through URL.
							if (NativeAdPresenter.getBinder(presenter) != null) {
								NativeViewHolder.bind(NativeAdPresenter.getContext(presenter), contentView,
										NativeAdPresenter.getBinder(presenter), assets, assets.getPrivacyRunnable(), NativeAdPresenter.getAdView(presenter));

							} else {
								NativeAdPresenter.setAdView(presenter, contentView);
							}
							
							NativeAdPresenter.getAdView(presenter).setOnClickListener(new MoPubClickListener(
									this, assets));
							
						}
						// Set on every MoPub ad built outside a refresh, whatever its base type.
						ad.setMoPubNativeEventListener(new MoPubImpressionListener(this));
				}
			} else if (adInstance instanceof AdMobRefreshedBannerAd) {
				// The ad's own view, which the network's native layout fills on the impression,
				// becomes adView. No assets, binding or click handlers are set.
				NativeAdPresenter.setAdView(presenter, view);
				
			} else if (adInstance instanceof SmaatoRefreshedNativeAd) {
				final com.smaato.soma.nativead.NativeAd ad = ((SmaatoRefreshedNativeAd) adInstance).getNativeAd();
				
				if (!refreshing) {
					// The assets hold fixed strings, not values read from the ad. The ad's content
					// reaches the views through the setters on ad below.
					NativeAdAssets assets = new NativeAdAssets(
							"title", "description", "landingPage URL",
							"Click Me", "icon url", "ad click url", null, "", new SmaatoClickRunnable(this), new SmaatoPrivacyRunnable(this), false);
					// contentView is the view registered with the ad, and it becomes adView when
					// there is no binder.
					final ImageView contentView = new ImageView(NativeAdPresenter.getContext(presenter));
					contentView
							.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					if (NativeAdPresenter.getBinder(presenter) != null) {
						
						// The holder is filled by hand from the binder's ids instead of through
						// NativeViewHolder.bind, so that each view can be handed to the Smaato ad.
						NativeViewHolder holder = new NativeViewHolder();
						holder.mainView = NativeAdPresenter.getAdView(presenter);
						
						// Read before any setMainLayout call, so this is the ad's original main
						// layout.
						final RelativeLayout mainView = ad.getMainLayout();
						ad.registerViewForInteraction(contentView);
						// Each cast needs the binder id to name a view of that type inside adView.
						// findViewById returns null for a missing id.
						holder.titleView = (TextView) NativeAdPresenter.getAdView(presenter).findViewById(
								NativeAdPresenter.getBinder(presenter).titleId);
						holder.textView = (TextView) NativeAdPresenter.getAdView(presenter).findViewById(
								NativeAdPresenter.getBinder(presenter).textId);

						holder.callToActionView = (TextView) NativeAdPresenter.getAdView(presenter).findViewById(
								NativeAdPresenter.getBinder(presenter).callToActionId);
						holder.mainImageView = (ViewGroup) NativeAdPresenter.getAdView(presenter).findViewById(
								NativeAdPresenter.getBinder(presenter).mainImageId);
						
						// A RelativeLayout main image view becomes the ad's main layout. Any other
						// ViewGroup gets the original main layout added as a child. A view that is
						// not a ViewGroup fails the cast above.
						if (holder.mainImageView instanceof RelativeLayout) {
							ad.setMainLayout((RelativeLayout)holder.mainImageView);
						} else {
							holder.mainImageView.addView(mainView);
						}
						
						holder.iconImageView =  (ImageView) NativeAdPresenter.getAdView(presenter).findViewById(
								NativeAdPresenter.getBinder(presenter).iconImageId);
						holder.privacyIconImageView =  (ImageView) NativeAdPresenter.getAdView(presenter).findViewById(
								NativeAdPresenter.getBinder(presenter).privacyInformationIconImageId);

						// Hands the bound title, icon and text views to the ad, which fills them
						// itself.
						ad.setTitleView(holder.getTitleView());

						//create button
						ViewGroup parentView = (ViewGroup) holder.getCallToActionView().getParent();
						
						// The CTA TextView is swapped for a new Button at the same place. The
						// Button reuses the removed view's layout params and becomes the ad's
						// click-to-action.
						parentView.removeView(holder.getCallToActionView());
						
						final Button takeActionButton = new Button(NativeAdPresenter.getContext(presenter));
						parentView.addView(takeActionButton, holder.getCallToActionView().getLayoutParams());
						ad.setClickToActionButton(takeActionButton);
						ad.setIconImageView(holder.getIconImageView());
						ad.setTextView(holder.getTextView());
						// When adView itself is a RelativeLayout, it replaces the main image view
						// set above as the ad's main layout.
						if (NativeAdPresenter.getAdView(presenter) instanceof RelativeLayout) {
							ad.setMainLayout((RelativeLayout)NativeAdPresenter.getAdView(presenter));
						}
					} else {

						NativeAdPresenter.setAdView(presenter, contentView);
					}
					
					
					// Set on adView in both cases, so a tap anywhere on it runs
					// SmaatoClickListener with these assets.
					NativeAdPresenter.getAdView(presenter).setOnClickListener(new SmaatoClickListener(
							this, assets));
					
				}
			} else if (adInstance instanceof FlurryRefreshedBannerAd) {
				NativeAdPresenter.getLogger().debug("APP NEXT NATIVE ");
				// This branch reads each value as a named asset from the FlurryAdNative.
				FlurryAdNative ad = ((FlurryRefreshedBannerAd) adInstance).getAd();
				// Read for image and video ads alike; video ads still use it for the icon and main
				// image slots.
				String mainImageUrl = ad.getAsset("secOrigImg").getValue();
				if (!ad.isVideoAd()) {

					// Only image ads prefetch; the video path below fetches nothing ahead.
					if (!preloaded || refreshing) {
						ImageLoader.prefetchImages(
								NativeAdPresenter.getContext(presenter),
								Arrays.asList(ad.getAsset("secOrigImg").getValue()),
								NativeAdPresenter.getImpressionListener(presenter));
					}

					if (!refreshing) {
						NativeAdPresenter.getLogger().debug("APP NEXT NATIVE not preloading ");
						final ImageView contentView = new ImageView(NativeAdPresenter.getContext(presenter));
						contentView
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));

						contentView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						// The image view is set as the tracking view before the asset loads into
						// it.
						ad.setTrackingView(contentView);
						ad.getAsset("secOrigImg")
								.loadAssetIntoView(contentView);

						// secOrigImg fills both the icon slot and the main image slot. The click
						// runnable sends synthetic taps to this contentView.
						NativeAdAssets assets = new NativeAdAssets(
								ad.getAsset("headline").getValue(),
								ad.getAsset("summary").getValue(), "",
								NativeAdPresenter.getContext(presenter).getString(R.string.welrenex_native_default_cta_text),
								ad.getAsset("secOrigImg").getValue(),
								mainImageUrl, null, "", new TouchClickRunnable(this, contentView), new FlurryImageTermsRunnable(this),
								false);
						if (NativeAdPresenter.getBinder(presenter) != null) {
							NativeViewHolder.bind(NativeAdPresenter.getContext(presenter), contentView,
									NativeAdPresenter.getBinder(presenter), assets, 
									new AssetsPrivacyRunnable(
											this, assets), NativeAdPresenter.getAdView(presenter));
						} else {
							NativeAdPresenter.setAdView(presenter, contentView);
						}

						NativeAdPresenter.getAdView(presenter).setOnClickListener(new FlurryImageClickListener(this, assets));
					}

				} else {
					
					// No prefetch for video; the video asset loads straight into the layout below.
					if (!refreshing) {
						
						final RelativeLayout contentView = new RelativeLayout(NativeAdPresenter.getContext(presenter));
						contentView
								.setLayoutParams(new RelativeLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						// The RelativeLayout receives the video asset and then serves as the
						// tracking view and as the target of LayoutClickRunnable's synthetic taps.
						ad.getAsset("videoUrl").loadAssetIntoView(contentView);
						contentView
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						
						ad.setTrackingView(contentView);
						
						// These assets match the image path except for the LayoutClickRunnable,
						// the video terms runnable and true for video.
						NativeAdAssets assets = new NativeAdAssets(
								ad.getAsset("headline").getValue(),
								ad.getAsset("summary").getValue(), "",
								NativeAdPresenter.getContext(presenter).getString(R.string.welrenex_native_default_cta_text),
								ad.getAsset("secOrigImg").getValue(),
								mainImageUrl, null, "", new LayoutClickRunnable(this, contentView), new FlurryVideoTermsRunnable(this),
								true);
						if (NativeAdPresenter.getBinder(presenter) != null) {
							NativeViewHolder.bind(NativeAdPresenter.getContext(presenter), contentView,
									NativeAdPresenter.getBinder(presenter), assets, assets.getPrivacyRunnable(), NativeAdPresenter.getAdView(presenter));
						} else {
							NativeAdPresenter.setAdView(presenter, contentView);
						}

						// LayoutClickListener also gets contentView, so it can click that layout
						// when the tap lands on a bound adView.
						NativeAdPresenter.getAdView(presenter).setOnClickListener(new LayoutClickListener(
								this, contentView, assets));
					}
				}
				
			} else  {
				// Any other instance is described by its property states. Each value is read by
				// key, and a missing key yields null, which is defaulted below.
				String title = adInstance.getPropertyStates().getProperty("NATIVE_TITLE_PROPERTY");
				String description = adInstance.getPropertyStates().getProperty("NATIVE_TEXT_PROPERTY");
				String clickUrl = adInstance.getPropertyStates().getProperty("NATIVE_CALL_TO_ACTION_PROPERTY");
				String ctaText = adInstance.getPropertyStates().getProperty("NATIVE_CALL_TO_ACTION_TEXT_PROPERTY");
				String iconImageUrl = adInstance.getPropertyStates().getProperty("NATIVE_ICON_PROPERTY");
				String mainImageUrl = adInstance.getPropertyStates().getProperty("MAIN_IMAGE_PROPERTY");
				String privacyIcon = adInstance.getPropertyStates().getProperty("NATIVE_PRIVACY_ICON_PROPERTY");
				String privacyTarget = adInstance.getPropertyStates().getProperty("NATIVE_PRIVACY_ACTION_PROPERTY");
				String isVideo = adInstance.getPropertyStates().getProperty("IS_NATIVE_VIDEO");
				boolean videoAd = false;
				try {
					// parseBoolean gives true only for "true" in any letter case. A missing
					// IS_NATIVE_VIDEO, which is null, gives false.
					videoAd = Boolean.parseBoolean(isVideo);
				} catch (Exception e) {
					NativeAdPresenter.getLogger().debug("CANT PARSE IS_NATIVE_VIDEO");
				}
				// Prefetch uses the raw values, before the defaults below, so either URL may still
				// be null here.
				if (!preloaded || refreshing) {
					ImageLoader.prefetchImages(
							NativeAdPresenter.getContext(presenter),
							Arrays.asList(iconImageUrl,
									mainImageUrl),
							NativeAdPresenter.getImpressionListener(presenter));
				}

				if (!refreshing) {
					// start is taken when the views are built, so at click time the elapsed-time
					// supplier counts the milliseconds from presentation to click.
					final long start = System.currentTimeMillis();
					MacroResolver macroResolver = new MacroResolver(adInstance.getPropertyStates()
							.getProperties(), new ElapsedMillisSupplier(this, start));
					// Missing values fall back as follows. Title and text get fixed words, and the
					// click URL and privacy URL get a default page. The CTA gets the default
					// string resource and the main image becomes empty. The icon and the privacy
					// icon may stay null.
					if (title == null) {
						title = "nativeTitle";
					}

					if (description == null) {
						description = "nativeText";
					}

					if (clickUrl == null) {
						clickUrl = "http://www.google.com";
					}

					if (ctaText == null) {
						ctaText = NativeAdPresenter.getContext(presenter).getString(R.string.welrenex_native_default_cta_text);
					}

					if (mainImageUrl == null) {
						mainImageUrl = "";
					}

					if (privacyTarget == null) {
						privacyTarget = "http://www.google.com";
					}
					// The defaulted clickUrl goes to UrlClickRunnable together with the macro
					// resolver; privacyTarget goes to UrlOpenRunnable.
					NativeAdAssets assets = new NativeAdAssets(
							title, description, clickUrl, ctaText, iconImageUrl,
							mainImageUrl, privacyIcon, privacyTarget, new UrlClickRunnable(this,
									clickUrl, macroResolver), new UrlOpenRunnable(this,
											privacyTarget), videoAd);
					if (NativeAdPresenter.getBinder(presenter) != null) {
						// Here the ad's own view from presentAd is the content, rather than a
						// newly created view.
						NativeViewHolder.bind(NativeAdPresenter.getContext(presenter), view,
								NativeAdPresenter.getBinder(presenter), assets, 
								assets.getPrivacyRunnable(), NativeAdPresenter.getAdView(presenter));
					} else {
						NativeAdPresenter.setAdView(presenter, view);
					}

					NativeAdPresenter.getAdView(presenter).setOnClickListener(new HighlanderClickListener(
							this, assets));
				}
			}

			NativeAdPresenter.getLogger().debug("ad instance " + adInstance);
			// Recorded on every run, refresh or not, and after any branch, even one that built no
			// views.
			NativeAdPresenter.setRefreshedAd(presenter, adInstance);
			if (!refreshing) {
				// Impression URLs are pinged at presentation only when this property is "true" in
				// any letter case.
				if ("true"
						.equalsIgnoreCase(adInstance.getPropertyStates()
								.getProperty("IMPRESSIONS_ON_NATIVE_PRESENTATION_SHOW"))) {
					// The supplier starts right before the impression macros are resolved, so
					// elapsed-time macros here come out near zero.
					final long start = System.currentTimeMillis();
					MacroResolver macroResolver = new MacroResolver(adInstance.getPropertyStates().getProperties(), new ElapsedMillisSupplier(this, start));
					// The impression URLs come from the same property map that the macros resolve
					// against.
					TrackingUrls urls = new TrackingUrls(adInstance.getPropertyStates().getProperties());
					TrackingPinger.trackAll(new NetworkConnectivityCheck(NativeAdPresenter.getContext(presenter)),
							macroResolver.resolveMacros(urls.getImpUrls()));
				}
			}

		} catch (Throwable e) {
			// A failure in any branch is only logged; adView may be left half built.
			NativeAdPresenter.getLogger().error("ERROR: " + e.getMessage(), e);
		}
		
		// This sits outside the try, so the impression is reported even when presentation threw.
		// Refreshes never report one.
		if (!refreshing) {
			NativeAdPresenter.getLogger().debug("present ad " + NativeAdPresenter.getRefreshedAd(presenter));
			loadedAd.getRefreshedAd().getLoadedParams().getHandle().onImpression(presenter.getAdType());
			// The handle is notified first, on this thread; the listener's adImpression then runs
			// on the callback executor.
			ExecutorPools.getInstance().getCallbackExecutor().execute(new AdImpressionRunnable(this));
		}

	}

}
