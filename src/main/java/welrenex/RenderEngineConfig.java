package welrenex;

/**
 * The environment and the ad width that a render engine loads for.
 */
public class RenderEngineConfig {

	public final AdContext3 context;
	public final int width;

	public RenderEngineConfig(AdContext3 context, int width) {
		this.context = context;
		this.width = width;
	}
}
