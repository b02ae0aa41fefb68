package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

public class TapjoyModule implements AdManagerProvider {
	
	public static final Logger log = LoggerFactory.getLogger(TapjoyModule.class);
	
	public final ModuleConfig configProvider;
	public final SdkEnvironment appConfig;
	public final TapjoyAdProvider adManager;
	public final Context context;
	
	public TapjoyModule(final SdkEnvironment appConfig, final ModuleConfig configProvider, final ExecutorService executor) {
	  this.appConfig = appConfig;
	  this.configProvider = configProvider;
		context = appConfig.getContext();
		adManager = new TapjoyAdProvider(context, appConfig, configProvider);
	}
	 
	
	/**
	 * Static pass-through to TapjoyAdProvider that needs no facade instance.
	 */
	public static void resumeActivity(final Activity activity) {
	  TapjoyAdProvider.resumeActivity(activity);
	}

	@Override
	public AdProvider getAdManager() {
		return adManager;
	}
}
