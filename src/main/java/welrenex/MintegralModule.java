/*
 * Builds one MintegralAdapter from the environment's context, the environment itself and the
 * config, and returns that same instance from every getAdManager call.
 */
package welrenex;

import java.util.concurrent.ExecutorService;

/**
 * The Mintegral module: its one MintegralAdapter serves the source's ads. The adapter's static
 * updateActivity is its activity hook.
 */
public class MintegralModule implements AdManagerProvider {

	private final MintegralAdapter provider;

	public MintegralModule(SdkEnvironment adContext, ModuleConfig config, ExecutorService executor) {
		this.provider = new MintegralAdapter(adContext.getContext(), adContext, config);
	}

	@Override
	public AdProvider getAdManager() {
		return provider;
	}
}
