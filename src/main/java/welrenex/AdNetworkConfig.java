package welrenex;

/**
 * The environment and the ad width that a render engine loads for.
 */
public class AdNetworkConfig {

	public final SdkEnvironment context;
	public final int width;

	public AdNetworkConfig(SdkEnvironment context, int width) {
		this.context = context;
		this.width = width;
	}
}
