/*
 * Chooses a Renderer from the keys present in an ad record's properties, checked in a fixed order:
 * WEBVIEW_CONTENT, then VAST_BODY, then URL_PROPERTY. Each renderer gets the Android context, the
 * SDK environment, the properties, the callback and the executor. Checked construction failures
 * are rethrown as AdFailureException, which is also thrown when no key matches.
 */
package welrenex;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Builds the renderer that an ad record asks for: the HTML (or MRAID) renderer for
 * WEBVIEW_CONTENT, the VAST renderer for VAST_BODY (the older one, LegacyVastVideoAd, with
 * LEGACY_VIDEO_RENDERER=true), the cached-video renderer for URL_PROPERTY.
 */
public class RendererFactory {

	private final SdkEnvironment context;
	private final ExecutorService executor;

	public RendererFactory(SdkEnvironment context, ExecutorService executor) {
		this.context = context;
		this.executor = executor;
	}

	public Renderer create(Map<String, String> properties, AdRequestCallback callback) {
		// The order matters. A record that has both WEBVIEW_CONTENT and VAST_BODY always gets a
		// web renderer.
		if (properties.containsKey("WEBVIEW_CONTENT")) {
			// a creative that loads the MRAID script asks for MRAID
			if (properties.get("WEBVIEW_CONTENT").contains("mraid.js")) {
				return new MraidAdView(context.getContext(), context, properties, callback, executor);
			}
			try {
				return new HtmlAdRenderer(context.getContext(), context, properties, callback, executor);
			} catch (HtmlRenderException e) {
				// The checked HtmlRenderException is wrapped with message "NO ADS" and kept as the
				// cause.
				throw new AdFailureException("NO ADS", e);
			}
		}
		if (properties.containsKey("VAST_BODY")) {
			// Only the exact string "true" selects the legacy renderer. An absent key, "TRUE" or
			// any other value gives VastVideoAd.
			if ("true".equals(properties.get("LEGACY_VIDEO_RENDERER"))) {
				try {
					return new LegacyVastVideoAd(context.getContext(), context, properties, callback, executor);
				} catch (RenderException e) {
					throw new AdFailureException("NO ADS", e);
				}
			}
			return new VastVideoAd(context.getContext(), context, properties, callback, executor);
		}
		if (properties.containsKey("URL_PROPERTY")) {
			return new VideoAdController(context.getContext(), context, properties, callback, executor);
		}
		// Reached when none of the three keys is present, for example with an empty map.
		throw new AdFailureException("no renderer for the ad record");
	}
}
