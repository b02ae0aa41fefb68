package welrenex;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Builds the renderer that an ad record asks for.
 */
public class RendererFactory {

	private final AdContext3 context;
	private final ExecutorService executor;

	public RendererFactory(AdContext3 context, ExecutorService executor) {
		this.context = context;
		this.executor = executor;
	}

	public AdEventHandler create(Map<String, String> properties, AdRequestCallback callback) {
		if (properties.containsKey("WEBVIEW_CONTENT")) {
			// a creative that loads the MRAID script asks for MRAID
			if (properties.get("WEBVIEW_CONTENT").contains("mraid.js")) {
				return new MraidAdView(context.getContext(), context, properties, callback, executor);
			}
			try {
				return new AdRenderer(context.getContext(), context, properties, callback, executor);
			} catch (AdException e) {
				throw new AdException3("NO ADS", e);
			}
		}
		throw new AdException3("no renderer for the ad record");
	}
}
