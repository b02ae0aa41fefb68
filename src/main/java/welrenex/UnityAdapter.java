/*
 * Loads and shows Unity Ads for one placement, forwarding playback events to a NetworkAdListener.
 * loadAd runs at most once per instance and, on the main looper, initializes Unity Ads with the
 * game ID and a listener that maps start, finish and error callbacks onto the NetworkAdListener
 * and the loadFailed flag. Readiness is not stored here: isReady asks Unity Ads about the
 * placement each time. showAd posts the show call to the main looper, and destroy detaches the
 * listener so later events are dropped.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welrenex.android.configuration.AdSpec;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class UnityAdapter {
	
	private static final Logger log = LoggerFactory.getLogger(UnityAdapter.class);
	
	private final Context context;
	private final AdSpec adSpec;
	private final String gameId;
	private final Map<String,String> settings;
	private final String placementId;
	private final ExecutorService executor;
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
	 * Set before the post in loadAd, so only the first call with a non-null activity starts a
	 * load; a null activity leaves it false.
	 */
	private boolean started;
	private boolean loadFailed;
	
	public UnityAdapter(final SdkEnvironment adContext,AdSpec adSpec,Context context,String gameId, String placementId,Map<String,String> settings,final ExecutorService executor) {
		this.adSpec = adSpec;
		this.settings = settings;
		this.context = context;
		this.gameId = gameId;
		this.placementId = placementId;
		this.executor = executor;
		
	}
	
	public void loadAd(final Activity activity) {
		if ( started ) {
			return;
		}
		
		if ( activity == null) {
			return;
		}
		
		this.started = true;
		
		final Handler handler = new MainThreadHandler(Looper.getMainLooper());
		
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
		       
				log.debug("starting Unity request with placement ID: " + gameId);
				
				IUnityAdsListener listener = new IUnityAdsListener() {
				
				@Override
					
				public void onUnityAdsReady(String zoneId) {
					// Readiness is not recorded here; isReady asks the SDK instead.
					log.debug("Unity onUnityAdsReady zone ID = " + zoneId);
				}
				
				@Override
				
				public void onUnityAdsStart(String zoneId) {
					log.debug("Unity onVideoStart");
					NetworkAdListener listener;
					if ( ( listener = UnityAdapter.this.listener ) != null ) {
						listener.onVideoStarted();
					}
				}
				
				@Override
				public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
					log.debug("Unity onUnityAdsFinish");
					NetworkAdListener listener;
					if ( ( listener = UnityAdapter.this.listener ) != null ) {
						// ERROR and SKIPPED both report onVideoCompleted(true), and COMPLETED
						// reports false. Each is followed by adDismissed. Any other state sends
						// nothing.
						switch ( result ) {
						case ERROR:
							listener.onVideoCompleted(true);
							listener.adDismissed();
							break;
						case SKIPPED:
							listener.onVideoCompleted(true);
							listener.adDismissed();
							break;
						case COMPLETED:
							listener.onVideoCompleted(false);
							listener.adDismissed();
							break;
						}
					}
				
				}
				
				@Override
				
				public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
					log.debug("Unity onUnityAdsError");
					// Any SDK error sets this, including one after a successful load, and it is
					// never cleared.
					loadFailed = true;
				}
			};		
				
				UnityAds.initialize(activity,gameId,listener);
				UnityAds.setListener(listener);
				
			log.debug("Unity after Load");
			}
		});
		
	}
	
	public boolean isReady() {
		log.logWithTag("Unity", "UnityAds.isReady():" + UnityAds.isReady());
		// Logs the SDK-wide ready state but returns the state of this placementId only.
		return  UnityAds.isReady(placementId);
	}
	
	public boolean isLoadFailed() {
		return loadFailed;
	}
	
	public void setListener(NetworkAdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Stops this adapter's events. Unity Ads itself stays initialized, since it is one per
	 * process.
	 */
	public void destroy() {
		this.listener = null;
	}
	
	public void showAd(final Activity activity) {
		log.logWithTag("Unity","ShowAd() Called");
		final Handler handler = new MainThreadHandler(Looper.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				log.debug("showing placementID " + placementId);
					// Shows placementId without checking isReady first.
					UnityAds.show(activity,placementId);
			}
		});
		
	}
	
}
