/*
 * Immutable pair of the SDK environment and the ad width, handed to the loaders.
 */
package welrenex;

/**
 * The environment and the ad width that a render engine loads for.
 */
public class RenderEngineConfig {

	public final SdkEnvironment context;
	public final int width;

	public RenderEngineConfig(SdkEnvironment context, int width) {
		this.context = context;
		this.width = width;
	}
}
