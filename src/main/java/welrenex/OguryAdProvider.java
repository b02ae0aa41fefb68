/*
 * Builds interstitial and video ads through the Presage SDK from a ';'-separated parameter string.
 * It returns an EmptyAd whenever the device type, the parameters, the activity or the load outcome
 * rule the ad out. A static activity, set through updateActivity, is shared by all instances:
 * createAdapter needs it to start the SDK and load, and each live OguryManager is given the new
 * activity or cleared when it becomes null. Managers are tracked through weak references, so the
 * registry does not keep them alive. createAdapter blocks its calling thread while it polls the
 * load for up to 30 seconds.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.welrenex.android.configuration.AdSpec;

import io.presage.Presage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OguryAdProvider implements AdProvider
{

	private static final Logger log = LoggerFactory.getLogger(OguryAdProvider.class);

	/**
	 * Guards the SDK start so it runs once per process; initOgury reads and sets it on the UI
	 * thread.
	 */
	private static boolean started = false;

	private final ModuleConfig config;
	private final Context context;
	private static Activity currentActivity;
    /**
     * Weak references to each manager created by createAdapter; entries whose manager was
     * collected are pruned in updateActivity.
     */
    private static Set<WeakReference<OguryManager>> activeAds = new HashSet<WeakReference<OguryManager>>();
    
    private static final Object lock = new Object();

    private final SdkEnvironment adContext;
    
	public OguryAdProvider(final Context context, final SdkEnvironment adContext,
            final ModuleConfig config)
	{
	    this.config = config;
		this.context = context;
		this.adContext = adContext;
	}

	/**
	 * The activity is swapped under lock, which createAdapter also takes to read it. The set is
	 * walked under its own monitor, the same one createAdapter holds when adding.
	 */
	public static synchronized void updateActivity(Activity activity)
	{
	    synchronized (lock)
	    {
    	    currentActivity = activity;
    	    
    	    synchronized (activeAds)
            {
    	        Set<WeakReference<OguryManager>> deadAds = new HashSet<WeakReference<OguryManager>>();
    	        for (WeakReference<OguryManager> ref : activeAds)
                {
                    OguryManager ad = ref.get();
                    // Collected entries are gathered and removed after the loop, because removing
                    // from a HashSet while iterating it throws ConcurrentModificationException.
                    if (ad == null)
                    {
                        deadAds.add(ref);
                        continue;
                    }
                    // A null activity is cleared from every live manager rather than leaving the
                    // old one set.
                    if (activity != null)
                    {
                        if (ad != null)
                        {
                            ad.setActivity(activity);
                        }
                    }
                    else
                    {
                        log.debug("YuMe activity null");
                        if (ad != null)
                        {
                            ad.clearActivity();
                        }
                    }
                }
                activeAds.removeAll(deadAds);
            }
	    }
	}

    /**
     * Parses "k1=v1;k2=v2" into a map, so "OGURY_API_KEY=abc;BANNER_MODE=true" gives two entries.
     * Segments without '=' are skipped, each is split at its first '=', so a value may be empty
     * or hold '=' itself, and a repeated key keeps its last value.
     */
    private static Map<String, String> parseParams(final String params)
	{
		log.error("parsing params " + params);
		Map<String, String> parsedParams = new HashMap<String, String>();
		String[] keyValuePairs = params.split(";");

		for (String keyValuePair : keyValuePairs)
		{
			// Only segments containing '=' count, so 'A=1;junk;B=' gives A mapped to 1 and B
			// mapped to an empty string.
			if (keyValuePair.contains("="))
			{
				String[] keyValue = keyValuePair.split("=", 2);
				parsedParams.put(keyValue[0], keyValue[1]);

				log.debug("key = " + keyValue[0]);
				log.debug("value = " + keyValue[1]);
			}
		}
		return parsedParams;
	}

	@Override
	public Ad createAdapter(AdSpec adType, Map<String, String> params)
	{
		try
		{
			// Boolean.parseBoolean gives false for a missing value or any value other than 'true'.
			// Without GDPR_APPLIES, consent is therefore reported as given.
			String gdprAppliesValue = params.get("GDPR_APPLIES");
			String gdprConsentValue = params.get("GDPR_CONSENT_AVAILABLE");
			boolean gdprApplies = Boolean.parseBoolean(gdprAppliesValue);
			boolean gdprConsent = Boolean.parseBoolean(gdprConsentValue);
			applyGdprConsent(gdprConsent, gdprApplies);
			Map<String, String> customEventParams = parseParams(config.getAd().getParams());

			// The device filters run before validation: IGNORE_ON_PHONE=true drops non-tablets,
			// and IGNORE_ON_TABLET=true drops tablets.
			if("true".equals(customEventParams.get(
					"IGNORE_ON_PHONE")) && !adContext.isTablet())
			{
				return new EmptyAd()
				{
				};
			}
			if("true".equals(customEventParams.get(
					"IGNORE_ON_TABLET")) && adContext.isTablet())
			{
				return new EmptyAd()
				{
				};
			}
			if(!AdConfigValidator.isValid(
					customEventParams))
			{
				return new EmptyAd()
				{
				};
			}

			final String apiKey = customEventParams.get("OGURY_API_KEY");
			final String adUnitId = customEventParams.get("OGURY_AD_UNIT_ID");

			// Only the API key is required; the ad unit id may still be null here.
			if (apiKey == null)
			{
				log.debug("no API_KEY " + apiKey);
				return new EmptyAd()
				{
				};
			}

			boolean bannerMode = false;
			String bannerModeParam = customEventParams.get("BANNER_MODE");
			if (bannerModeParam != null)
			{
				bannerMode = Boolean.parseBoolean(bannerModeParam);
			}

			String bannerModeTwoParam = customEventParams.get("BANNER_MODE_TWO");
			boolean bannerMode2 = false;
			if (bannerModeTwoParam != null)
			{
				bannerMode2 = Boolean.parseBoolean(bannerModeTwoParam);
			}

			final boolean useExternalCallbacks;
			String nativeMode = customEventParams.get("NATIVE_MODE");
			useExternalCallbacks = nativeMode != null ? Boolean.parseBoolean(nativeMode) : false;
			
			Activity activity = null;
			// Read under the same lock that updateActivity writes under, and then used as a
			// snapshot for the rest of this call.
			synchronized (lock)
			{
			    activity = currentActivity;
			}
			
			if (activity == null)
			{
				log.debug("activity null "+1);
				return new EmptyAd()
				{
				};
			}

			// This only posts the SDK start to the UI thread; the loading below does not wait for
			// it.
			initOgury(activity, apiKey);
			log.debug("ZONE_ID APP_ID " + apiKey + " " + adUnitId);

			switch (adType)
			{
				case STATIC_MED_RECT:
				// This provider serves no banner formats.
				case STATIC_BANNER:
				{

					return new EmptyAd()
					{
					};
				}
				case STATIC_INTERSTITIAL:
				case VIDEO:
				case VIDEO_TABLET:
				{


					final boolean isVideo = adType == AdSpec.VIDEO_TABLET || adType == AdSpec.VIDEO;
					
					final OguryManager ad = new OguryManager(this.context, apiKey, adUnitId, isVideo);
					synchronized (activeAds)
					{
						// Registered before loading, so a later updateActivity can reach the
						// manager while it loads or shows.
						activeAds.add(new WeakReference<OguryManager>(ad)); 
					}
					
					ad.prepare();
					ad.load();
					
					
					ad.setActivity(activity);
					
					
					// A load that takes 2 s returns after about 200 polls of 10 ms each. A
					// failure, or 30000 ms without a load, falls through to an EmptyAd.
					AdTimer timer = new AdTimer();
					timer.start();
					
					// poll until the ad has loaded or failed, for 30 s at most
					while (!ad.isFailed() && timer.getElapsedMillis() <= 30000)
					{
						
						if (ad.isLoaded())
						{
								FrameLayout frameLayout = new FrameLayout(this.context);

								Callback<Void, AdFormat> onStart = new Callback<Void, AdFormat>()
									{

										@Override
										public Void call(AdFormat format)
										{
											getLog().debug("starting " + format);
											return null;
										}
									};
								
								return new OguryAd(
										System.currentTimeMillis(), onStart,
										new AdViewContainer(adContext, frameLayout), new HashMap<>(
												customEventParams), new LifecycleCallback()
												{

												@Override
												public void onExpanded()
												{
												    
												}
													
													@Override
													public void onEnded()
													{
														
														
													}
												}, new Callback<Void, Activity>()
												{

													@Override
													public Void call(final Activity showActivity)
													{
															getLog().debug("Showing ad "+ad);
															// The ad is shown only if it is still loaded when
															// the show callback runs; otherwise the call does
															// nothing.
															if(ad != null && ad.isLoaded() )
                                                            {
                                                                getLog().debug("Showing ad2 "+ad);

                                                                ad.show(showActivity);
                                                            }

														return null;
													}
												}, ad.getAdManager());


							
																		
						}
						
						
						try
						{
							// An interrupt during the poll gives up and returns an EmptyAd.
							Thread.sleep(10);
						} catch(InterruptedException e)
						{
							return new EmptyAd()
							{
							};
						}
					}
					
					return new EmptyAd()
					{
					};
				}
				default:
				{
					return new EmptyAd()
					{
					};
				}
			}
		} catch(Throwable e)
		{
			// Any Throwable, from parsing, validation or the SDK, is logged and turned into an
			// EmptyAd.
			log.error("ERROR:",e);
		}
		return new EmptyAd()
		{
		};
	}

	public void applyGdprConsent(boolean gdprConsent, boolean gdprApplies)
	{
		// When GDPR does not apply, consent is set to true whatever the consent flag says.
		if(gdprApplies)
		{
			Presage.getInstance().setHasUserConsent(gdprConsent);
		} else
		{
			Presage.getInstance().setHasUserConsent(true);
		}
	}

	private final void initOgury(Activity activity, final String apiKey)
	{
		log.debug("ogury init");
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if(!isStarted())
					{
						// The SDK is started with the static current activity, not with the
						// activity whose UI thread runs this.
						Presage.getInstance().start(apiKey, getCurrentActivity());
						setStarted(true);
					}
				} catch(Exception e)
				{
					getLog().error("ERRRO", e);
				}
			}
		});
	}

	public static boolean isStarted()
	{
		return started;
	}

	public static boolean setStarted(boolean started)
	{
		return OguryAdProvider.started = started;
	}

	public static Activity getCurrentActivity()
	{
		return currentActivity;
	}

	public static Logger getLog()
	{
		return log;
	}

}
