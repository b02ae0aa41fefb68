package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

public class AdManagerFacade implements AdManagerProvider {
	
	public static final Logger log = LoggerFactory.getLogger(AdManagerFacade.class);
	
	public final AdConfig2 configProvider;
	public final AdData appConfig;
	public final AdManager adManager;
	public final Context context;
	
	public AdManagerFacade(final AdData appConfig, final AdConfig2 configProvider, final ExecutorService executor) {
	  this.appConfig = appConfig;
	  this.configProvider = configProvider;
		// appConfig must also implement ContextProvider, or this cast throws ClassCastException.
		context = ((ContextProvider) appConfig).getContext();
		adManager = new AdManager(context, appConfig, configProvider);
	}
	 
	
	/**
	 * Static pass-through to AdManager that needs no facade instance.
	 */
	public static void resumeActivity(final Activity activity) {
	  AdManager.resumeActivity(activity);
	}

	@Override
	public AdProvider getAdManager() {
		return adManager;
	}
}
