/*
 * Builds one AdMobLoader from the environment's context and the config, and hands it out as the
 * provider. The activity for that loader is set through a static method shared by all instances.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * Every getAdManager call returns the same AdMobLoader built in the constructor.
 */
public class AdMobModule implements AdManagerProvider
{

	private static final Logger log = LoggerFactory.getLogger(AdMobModule.class);
	private final AdMobLoader provider;
	private final Context context;
	private final ModuleConfig config;
	private final SdkEnvironment adContext;

	public AdMobModule(final SdkEnvironment adContext, final ModuleConfig config, final ExecutorService exec)
	{
		this.adContext = adContext;
		this.config = config;

		// adContext must also be an SdkEnvironmentImpl, or construction throws ClassCastException.
		context = ((SdkEnvironmentImpl) adContext).getContext();
		// Built once here, so every request through this module shares the same loader and its
		// state.
		provider = new AdMobLoader(this.context, adContext, config);
	}

	public static void resetActivity(final Activity activity)
	{
		// Static call, so it changes the activity for AdMobLoader as a whole rather than for this
		// instance.
		AdMobLoader.setActivity(activity);
	}

	@Override
	public AdProvider getAdManager()
	{
		return provider;
	}

}
