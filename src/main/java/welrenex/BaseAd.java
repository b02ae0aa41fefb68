/*
 * Keeps the options map as given, without copying it, so later changes made by the caller show
 * through getOptions.
 */
package welrenex;

import java.util.Map;

/**
 * Base of the SDK's renderers, built from the ad record's properties.
 */
public abstract class BaseAd implements Renderer {

	private final Map<String, String> options;

	public BaseAd(Map<String, String> options) {
		this.options = options;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	/**
	 * Releases what the renderer holds; a renderer that holds nothing leaves it.
	 */
	public void destroy() {
	}
}
