/*
 * Builds its ChartboostAdProvider once in the constructor from the environment and its context,
 * and getAdManager returns that same instance on every call.
 */
package welrenex;

import java.util.concurrent.ExecutorService;

/**
 * The Chartboost module: its one ChartboostAdProvider serves the source's ads. The provider's
 * static setActivity is its activity hook.
 */
public class ChartboostModule implements AdManagerProvider {

	private final ChartboostAdProvider provider;

	public ChartboostModule(SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.provider = new ChartboostAdProvider(adContext.getContext(), adContext, config);
	}

	@Override
	public AdProvider getAdManager() {
		return provider;
	}
}
