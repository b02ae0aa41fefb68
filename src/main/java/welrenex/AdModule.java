package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * Unity Ads' module: sources of type 12.
 */
public class AdModule implements AdManagerProvider {
	public static final Logger LOG = LoggerFactory.getLogger(AdModule.class);
	public final UnityAdProvider provider;
	public final AdContext3 adContext;
	public final AdConfig2 config;
	public final Context context;

	public AdModule(final AdContext3 context, AdConfig2 config ,final ExecutorService executorService) {
            this.adContext = context;
            this.config = config;
            // The AdContext3 must be an AdContext2; otherwise this cast throws ClassCastException.
            this.context = ((AdContext2)adContext).getContext();
			this.provider = new UnityAdProvider(this.context, adContext, config, executorService);
	}

	@Override
	public AdProvider getAdManager() {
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
