/*
 * Builds a single HyperMxAdFactory at construction from the environment's Android context, the
 * environment and the config, and every getAdManager call returns that same instance.
 */
package welrenex;

import java.util.concurrent.ExecutorService;

/**
 * The HyprMX module: its one HyperMxAdFactory serves the source's offers. The factory's static
 * notifyActivityChanged is its activity hook.
 */
public class HyprMxModule implements AdManagerProvider {

	private final HyperMxAdFactory provider;

	public HyprMxModule(SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.provider = new HyperMxAdFactory(adContext.getContext(), adContext, config);
	}

	@Override
	public AdProvider getAdManager() {
		return provider;
	}
}
