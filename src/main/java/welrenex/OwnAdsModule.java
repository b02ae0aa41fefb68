package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

public class OwnAdsModule implements AdManagerProvider {

	public final Context context;

	public final ModuleConfig config;

	public final SdkEnvironment environment;

	public final AdDisplayManager displayManager;

	public static final Logger LOG = LoggerFactory
			.getLogger(OwnAdsModule.class);

	public OwnAdsModule(SdkEnvironment environment, ModuleConfig config, ExecutorService executor) {
		this.environment = environment;
		this.config = config;
		this.context = environment.getContext();
		this.displayManager = new AdDisplayManager(context,
				environment, config, executor);
	}

	/**
	 * Static, so it does not depend on any module instance.
	 */
	public static void attachActivity(Activity activity) {
		AdDisplayManager.setActivity(activity);

	}

	@Override
	public AdProvider getAdManager() {

		return displayManager;
	}

}
