/*
 * Plugs Unity Ads into the SDK as an AdManagerProvider. The constructor builds one UnityAdProvider
 * from the environment's Android context, the module config and the caller's executor, and
 * getAdManager hands out that same instance. The activity reaches Unity separately, through the
 * static setActivity.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * Unity Ads' module: sources of type 12.
 */
public class UnityModule implements AdManagerProvider {
	public static final Logger LOG = LoggerFactory.getLogger(UnityModule.class);
	public final UnityAdProvider provider;
	public final SdkEnvironment adContext;
	public final ModuleConfig config;
	public final Context context;

	public UnityModule(final SdkEnvironment adContext, ModuleConfig config ,final ExecutorService executorService) {
            this.adContext = adContext;
            this.config = config;
            // The SdkEnvironment must be an SdkEnvironmentImpl; otherwise this cast throws ClassCastException.
            this.context = ((SdkEnvironmentImpl)adContext).getContext();
			this.provider = new UnityAdProvider(this.context, adContext, config, executorService);
	}

	@Override
	public AdProvider getAdManager() {
		// Always the instance built in the constructor, since the field is final; no new provider
		// is made per call.
		return provider;
	}

	/**
	 * This is static and goes to UnityAdProvider's static setter, not to this module's provider
	 * instance.
	 */
	public static void setActivity(final Activity activity) {
		UnityAdProvider.setActivity(activity);
	}
}
