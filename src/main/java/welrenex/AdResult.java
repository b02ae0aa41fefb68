/*
 * Pairs the record's string metadata with two hooks for subclasses to fill in: one is handed
 * render callbacks, and one runs once the ad is shown.
 */
package welrenex;

import java.util.Map;

/**
 * A loaded ad record whose renderer has yet to build the view.
 */
public abstract class AdResult {

	public final Map<String, String> metadata;

	public AdResult(Map<String, String> metadata) {
		this.metadata = metadata;
	}

	public abstract void onAdEvent(RenderCallbacks callbacks);

	public abstract void onShown();
}
