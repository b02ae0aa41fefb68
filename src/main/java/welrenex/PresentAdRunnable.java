/*
 * Shows one loaded ad after InterstitialSpace.presentAd posts it. run adds the ad view to the
 * container's child, then picks the first ad type that matches. It sets a forwarder or adapter as
 * that ad's event listener and shows the ad through the attached activity. Finally it records the
 * ad as presented and reports the impression. The forwarders keep a reference to this runnable and
 * reach the space through its space field, so it stays their shared context after run returns.
 */
package welrenex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.welrenex.engine.loader.LoadedAd;

public class PresentAdRunnable implements Runnable {

	/**
	 * The refreshed ad's view, fetched by presentAd on the caller's thread and added here.
	 */
	public final View view;
	/**
	 * The refreshed instance from the loaded ad; its runtime type picks the branch below, and it
	 * becomes the space's presented ad.
	 */
	public final AdInstance adInstance;
	public final InterstitialSpace space;
	/**
	 * Kept for the onImpression call at the end of run.
	 */
	public final LoadedAd loadedAd;

	public PresentAdRunnable(InterstitialSpace space, View view, AdInstance adInstance, LoadedAd loadedAd){
		this.space=space;
		this.view = view;
		this.adInstance=adInstance;
		this.loadedAd=loadedAd;
	}
	
	@Override
	public void run() {
		InterstitialSpace.getLog().debug("doing posted "+view);
		try {
			// Checked again because dispose may clear the container between presentAd's post and
			// this run; returning here also skips the impression.
			if (InterstitialSpace.getContainer(space) == null) {
				InterstitialSpace.getLog().debug("holder was null");
				return;
			}
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The view fills the child with id ViewIds.CONTAINER, not the attached group itself.
			// If that child is missing, addView throws and the catch below logs it.
			ViewGroup container = (ViewGroup) InterstitialSpace.getContainer(space)
					.findViewById(ViewIds.CONTAINER);
			container.addView(view, layoutParams);
			
			InterstitialSpace.getLog().debug("ad instance " + adInstance);
			// The branches test one type after another and the first match wins, so a subtype must
			// be tested before any supertype it extends.
			if (adInstance instanceof AdColonyAd) {
				InterstitialSpace.getLog().debug("ad colony");
				AdColonyAd ad = (AdColonyAd) adInstance;
				// This type needs no activity. The adapter gets the environment, events listener
				// and executor and relays events itself, and registerListeners runs before show so
				// early events are caught.
				InterstitialRewardAdapter adapter = new InterstitialRewardAdapter(ad, InterstitialSpace.getEnvironment(space), InterstitialSpace.getEventsListener(space), InterstitialSpace.getExecutor(space));
				adapter.registerListeners();
				ad.show();
			} else if (adInstance instanceof FullscreenAd) {
				FullscreenAd ad=(FullscreenAd)adInstance;
				// In this and every branch below, a null activity skips listener setup and show;
				// execution still continues to the recording after the chain.
				if(InterstitialSpace.getActivity(space)!=null){
					AdSession adapter=ad.getAdapter();
					// The forwarder is set before show, so callbacks fired as the ad opens are
					// relayed.
					if(adapter!=null){
						adapter.setListener(new FullscreenAdForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
				}
			} else if (adInstance instanceof SessionAd) {
				SessionAd ad=(SessionAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					AdSession adapter=ad.getAdapter();
					if(adapter!=null){
						adapter.setListener(new SessionAdForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
				}
			} else if (adInstance instanceof SmaatoAd) {
				
				SmaatoAd ad=(SmaatoAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					SmaatoAdapter adapter=ad.getAdapter();
					if(adapter!=null){
						adapter.setListener(new SmaatoForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
				}
				
			} else if (adInstance instanceof AdMobAd) {
				InterstitialSpace.getLog().debug("admob ad");
				AdMobAd ad=(AdMobAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					InterstitialSpace.getLog().debug("admob activity not null");
					
					AdMobSession session=ad.getSession();
					if(session!=null){
						session.setListener(new AdMobForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
				}
				
			} else if (adInstance instanceof HyprMxAd) {
				
				HyprMxAd ad=(HyprMxAd)adInstance;	
				if(InterstitialSpace.getActivity(space)!=null){
					HyprMxAdapter adapter=ad.getAdapter();
					if(adapter!=null){
						// The same listener goes to the adapter and, wrapped, to the activity, so
						// whichever route reports first sets its once-only flags.
						final HyperMxAdListener lastSessionListener = new HyperMxAdListener(this);
						adapter.setListener(lastSessionListener);
						// A failure while wiring the activity listener is only logged; show still
						// runs with the adapter listener in place.
						try{
							InterstitialSpace.getActivity(space).setHyperMXListener(new HyperMXListener(new HyprMxOfferListener(this, lastSessionListener)));
						}catch(Exception e){
							InterstitialSpace.getLog().error("ERROR", e);
						}

					}
					// show runs whether or not an adapter was found; only the listener setup
					// depends on it.
					ad.show(InterstitialSpace.getActivity(space));
				}
			} else if (adInstance instanceof TapjoyInterstitial) {
				
				TapjoyInterstitial ad=(TapjoyInterstitial)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					TapjoyAd adapter=ad.getAdapter();
					if(adapter!=null){
						adapter.setListener(new TapjoyForwarder(this));
					}
					// show comes before the hosting activity is finished. The forwarder reaches
					// the listener through the space, not the activity, so its events still flow.
					ad.show(InterstitialSpace.getActivity(space));
					
					((Activity) InterstitialSpace.getActivity(space)).finish();
					
				}
				
			}else if(adInstance instanceof SessionizerAd){
				
				SessionizerAd sessionizer=(SessionizerAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					AdSession adapter=sessionizer.getAdapter();
					if(adapter!=null){
						InterstitialSpace.getLog().debug("sessionizer not null");
						adapter.setListener(new SessionizerAdListener(this));
					}
					sessionizer.show(InterstitialSpace.getActivity(space));
				}
			} else if(adInstance instanceof RewardedAd){
				
				RewardedAd ad=(RewardedAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					AdSession session=ad.getSession();
					if(session!=null){
						session.setListener(new RewardedAdForwarder(this));
					}
					// dispatchActivity takes the place of show here, and the hosting activity is
					// finished afterwards.
					ad.dispatchActivity(InterstitialSpace.getActivity(space));
					((Activity) InterstitialSpace.getActivity(space)).finish();
				}
			} else if(adInstance instanceof SessionAd){
				SessionAd ad=(SessionAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					AdSession adapter=ad.getAdapter();
					if(adapter!=null){
						adapter.setListener(new FinishingSessionAdForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
					((Activity)InterstitialSpace.getActivity(space)).finish();
				}
			} else if(adInstance instanceof IronSourceAd){
				IronSourceAd ad=(IronSourceAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					AdSession session=ad.getSession();
					if(session!=null){
						session.setListener(new IronSourceForwarder(this));
						// The activity is marked only when a session exists, so the mark goes
						// together with an installed forwarder.
						InterstitialSpace.getActivity(space).setIronSource(true);
					}
					ad.dispatchActivity(InterstitialSpace.getActivity(space));
				}
			} else if(adInstance instanceof UnityAd){
				UnityAd ad=(UnityAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					UnityAdapter adapter=ad.getAdapter();
					if(adapter!=null){
						adapter.setListener(new UnityForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
					((Activity)InterstitialSpace.getActivity(space)).finish();
				}
			} else if(adInstance instanceof ChartboostInterstitial){
				ChartboostInterstitial ad=(ChartboostInterstitial)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					ChartboostAd adapter=ad.getAdapter();
					if(adapter!=null){
						adapter.setListener(new ChartboostForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
				}
			}  else if(adInstance instanceof MoPubAd){
				MoPubAd ad=(MoPubAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					MoPubAdWrapper adapter=ad.getAdapter();
					if(adapter!=null){
						adapter.setListener(new MoPubForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
					((Activity)InterstitialSpace.getActivity(space)).finish();
				}
			} else if(adInstance instanceof OguryAd){
				OguryAd ad=(OguryAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					OguryAdManager adapter=ad.getAdapter();
					if(adapter!=null){
						adapter.setListener(new OguryForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
					((Activity)InterstitialSpace.getActivity(space)).finish();
				}
			} else if(adInstance instanceof RewardedVideoAd){
				RewardedVideoAd ad=(RewardedVideoAd)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					AdSession adapter=ad.getAdapter();
					if(adapter!=null){
						adapter.setListener(new RewardedVideoForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
				}
			} else if(adInstance instanceof MintegralInterstitial){
				MintegralInterstitial ad=(MintegralInterstitial)adInstance;
				if(InterstitialSpace.getActivity(space)!=null){
					MintegralAd adapter=ad.getAdapter();
					if(adapter!=null){
						adapter.setListener(new MintegralForwarder(this));
					}
					ad.show(InterstitialSpace.getActivity(space));
				}
			}
			
			// Reached after every branch, and also for a type that no branch matched; dispose
			// later reads this to send onDismissed. A throw earlier in run skips it, leaving
			// dispose nothing to dismiss.
			InterstitialSpace.setPresentedAd(space, adInstance);
			InterstitialSpace.getLog().debug("present ad " + InterstitialSpace.getPresentedAd(space));
			
			
			// The impression is reported on the executor, before the ad hears of it and reports
			// what follows (a video's start). With no events listener it is dropped.
			InterstitialSpace.getExecutor(space).execute(new Runnable() {
				@Override
				public void run() {
					if (InterstitialSpace.getEventsListener(space) != null) {
						InterstitialSpace.getEventsListener(space).adImpression();
					}
				}
			});
			// onImpression is called directly on this thread. onLoaded went through the
			// environment's handler.
			loadedAd.getRefreshedAd().getLoadedParams().getHandle().onImpression(space.getAdType());
		} catch (Throwable throwable) {
			// Catches everything, including a missing container child or a failing show, so the
			// posting thread never sees the error.
			InterstitialSpace.getLog().error("ERROR: " + throwable.getMessage(), throwable);
		}
		
	}

}
