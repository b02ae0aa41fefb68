/*
 * Builds one OguryAdProvider from the environment's Android context and the module config at
 * construction, and serves that provider as the module's ad manager. Activity changes go to
 * OguryAdProvider's static state rather than to this instance.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * getAdManager always returns the one OguryAdProvider built in the constructor.
 */
public class OguryModule implements AdManagerProvider {
	
	private static final Logger log = LoggerFactory.getLogger(OguryModule.class);
	private final Context context;
	private final SdkEnvironment adContext;
	private final ModuleConfig adConfig;
	private final OguryAdProvider oguryProvider;
	
	public OguryModule(final SdkEnvironment adContext, final ModuleConfig adConfig, ExecutorService executor) {
		this.adContext = adContext;
		this.adConfig = adConfig;

		// adContext must be an SdkEnvironmentImpl, or this cast throws ClassCastException.
		this.context = ((SdkEnvironmentImpl) adContext).getContext();
		// Built last because it needs the context taken by the cast above.
		this.oguryProvider = new OguryAdProvider(context, adContext, adConfig);
	}
	
	
	@Override
	public AdProvider getAdManager() {
		// Every call returns the same provider, so any state it keeps lasts as long as the module.
		return oguryProvider;
	}

	
	/**
	 * Static: forwards straight to OguryAdProvider without needing an instance.
	 */
	public static void attachActivity(Activity activity) {
		OguryAdProvider.updateActivity(activity);
	}
}
