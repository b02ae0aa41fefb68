package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

public class OwnAdsModule implements AdManagerProvider {

	public final Context context;

	public final ModuleConfig settings;

	public final SdkEnvironment host;

	public final AdDisplayManager displayManager;

	public static final Logger LOG = LoggerFactory
			.getLogger(OwnAdsModule.class);

	public OwnAdsModule(SdkEnvironment host, ModuleConfig settings, ExecutorService executor) {
		this.host = host;
		this.settings = settings;
		this.context = host.getContext();
		this.displayManager = new AdDisplayManager(context,
				host, settings, executor);
	}

	/**
	 * Static, so it does not depend on any factory instance.
	 */
	public static void attachActivity(Activity activity) {
		AdDisplayManager.setActivity(activity);

	}

	@Override
	public AdProvider getAdManager() {

		return displayManager;
	}

}
