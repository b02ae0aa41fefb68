/*
 * Events a renderer reports about its ad: view ready, dismissed, expanded, video started,
 * finished, and failure.
 */
package welrenex;

/**
 * What a renderer tells of its ad.
 */
public interface RenderCallbacks {

	/**
	 * The ad's view is built.
	 *
	 * @param lifecycle onEnded() dismisses the ad, onExpanded() lets it fill its parent
	 */
	void onAdViewReady(AdViewContainer view, LifecycleCallback lifecycle, MacroResolver macroResolver);

	/**
	 * The ad was closed.
	 */
	void onAdDismissed();

	/**
	 * The ad asks to fill the screen.
	 */
	void onAdExpanded();

	/**
	 * Playback of the ad's video began.
	 */
	void onVideoStarted();

	/**
	 * @param skipped true when the video ended before its end
	 */
	void onFinished(boolean skipped);

	/**
	 * Rendering or loading failed. RendererAdResult also sends any Throwable from a renderer here.
	 */
	void onFailure(Exception e);
}
