/*
 * A renderer reports its ad's events to callbacks, and is told when the host shows the ad.
 */
package welrenex;

/**
 * A rendered ad: it builds its view when asked, and is told when the host shows it.
 */
public interface Renderer {

	void onAdEvent(RenderCallbacks callbacks);

	void onShown();
}
