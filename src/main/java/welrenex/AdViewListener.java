package welrenex;

import java.util.Map;

public class AdViewListener extends AdResult {
	private final static Logger LOG = LoggerFactory.getLogger(AdViewListener.class);
	AdEventHandler listener;

	public AdViewListener(AdEventHandler listener, Map<String, String> metadata) {
		super(metadata);
		this.listener = listener;
	}

	@Override
	public void onAdEvent(RenderCallbacks callbacks) {

		// Any Throwable from the handler, Errors included, is caught here and goes to the
		// callbacks as the load's failure, not to the caller; onShown has no such guard.
		try {
			listener.onAdEvent(callbacks);
		} catch (Throwable renderException) {
			callbacks.onFailure(new RenderException("ERROR:", renderException));
		}

	}

	@Override
	public void onShown() {
		LOG.debug("ad view shown " + listener);
		listener.onShown();
	}

}
