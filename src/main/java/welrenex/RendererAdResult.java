/*
 * Pairs the metadata of a loaded ad with the Renderer that builds its view. Rendering is passed to
 * the renderer, and its failures are turned into callback failures. Show notifications are logged
 * and then passed on.
 */
package welrenex;

import java.util.Map;

/**
 * A loaded ad record with the renderer that builds its view.
 */
public class RendererAdResult extends AdResult {
	private final static Logger LOG = LoggerFactory.getLogger(RendererAdResult.class);
	/**
	 * Package-private and not final, so it can be replaced after construction.
	 */
	Renderer renderer;

	public RendererAdResult(Renderer renderer, Map<String, String> metadata) {
		super(metadata);
		this.renderer = renderer;
	}

	@Override
	public void onAdEvent(RenderCallbacks callbacks) {

		// Any Throwable from the renderer, Errors included, is caught here and goes to the
		// callbacks as the load's failure, not to the caller; onShown has no such guard.
		try {
			renderer.onAdEvent(callbacks);
		} catch (Throwable renderException) {
			// The original Throwable is kept as the cause, so the stack trace survives in the
			// callback.
			callbacks.onFailure(new RenderException("ERROR:", renderException));
		}

	}

	@Override
	public void onShown() {
		LOG.debug("ad view shown " + renderer);
		// Any exception from the renderer reaches the caller of onShown directly.
		renderer.onShown();
	}

}
