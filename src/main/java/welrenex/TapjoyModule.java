/*
 * Wires Tapjoy into the module system. The constructor takes the context from the environment and
 * builds one TapjoyAdProvider, which getAdManager always returns. resumeActivity forwards to the
 * provider's shared static activity.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

public class TapjoyModule implements AdManagerProvider {
	
	public static final Logger log = LoggerFactory.getLogger(TapjoyModule.class);
	
	public final ModuleConfig config;
	public final SdkEnvironment environment;
	public final TapjoyAdProvider provider;
	public final Context context;
	
	public TapjoyModule(final SdkEnvironment environment, final ModuleConfig config, final ExecutorService executor) {
	  this.environment = environment;
	  this.config = config;
		// Read once at construction, so the provider keeps the context the environment had at that
		// time.
		context = environment.getContext();
		provider = new TapjoyAdProvider(context, environment, config);
	}
	 
	
	/**
	 * Static pass-through to TapjoyAdProvider that needs no module instance.
	 */
	public static void resumeActivity(final Activity activity) {
	  TapjoyAdProvider.resumeActivity(activity);
	}

	@Override
	public AdProvider getAdManager() {
		return provider;
	}
}
