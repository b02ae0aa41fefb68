/*
 * Base for render engines that load an ad record for one request object fixed at construction.
 * Subclasses implement loadAd and can use fetch to get a JSON property map from an endpoint.
 * mergeInput and getInput combine extras. adFactory turns a record into a renderer. The log helper
 * splits long texts for the debug log.
 */
package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * A render engine that loads its ad record for one schema request, and hands the record to the
 * renderer factory.
 */
public abstract class SchemaAdLoader<T> implements RenderEngine {

	private static final Logger LOG = LoggerFactory.getLogger(SchemaAdLoader.class);

	private final Map<String, String> input;
	private final T request;
	public final RendererFactory adFactory;

	public SchemaAdLoader(SdkEnvironment context, Map<String, String> input, RenderEngineConfig config, T request,
			ExecutorService executor) {
		this.input = input;
		this.request = request;
		this.adFactory = new RendererFactory(context, executor);
	}

	public abstract AdResult loadAd(T request, AdRequestCallback callback) throws AdFailureException;

	@Override
	public AdResult load(Dimensions schema, AdRequestCallback callback) {
		return loadAd(request, callback);
	}

	/**
	 * The request's extras.
	 */
	public Map<String, String> getInput() {
		// A fresh copy on each call, so callers can change it without affecting the stored extras.
		return new HashMap<String, String>(input);
	}

	/**
	 * A new map of both; the second's values win.
	 */
	public static Map<String, String> mergeInput(Map<String, String> first, Map<String, String> second) {
		Map<String, String> merged = new HashMap<String, String>(first);
		merged.putAll(second);
		return merged;
	}

	/**
	 * Asks an endpoint with the parameters as request headers; its reply is a JSON object of
	 * properties.
	 */
	public Map<String, String> fetch(String url, Map<String, String> parameters) throws AdFailureException {
		try {
			// The parameters go to HttpClient.fetch along with the URL. The reply body must be a
			// single JSON object.
			JSONObject reply = new JSONObject(HttpClient.fetch(new URL(url), parameters));
			Map<String, String> properties = new HashMap<String, String>();
			for (Iterator<String> keys = reply.keys(); keys.hasNext();) {
				String key = keys.next();
				// Every value is read with getString, and the map keeps one entry per top-level
				// key.
				properties.put(key, reply.getString(key));
			}
			return properties;
		} catch (IOException | ConfigException | JSONException e) {
			// A malformed URL, I/O error, config error or unparsable reply all surface as one
			// AdFailureException naming the URL.
			throw new AdFailureException("fetch failed " + url, e);
		}
	}

	/**
	 * Logs a long text in parts that the log keeps whole.
	 */
	public static void log(String tag, String text) {
		if (text == null) {
			LOG.debug(tag + "null");
			return;
		}
		// Sends the text in chunks of 2048 characters, each with the tag in front. For example, a
		// 5000-character text is logged as 0–2048, 2048–4096 and 4096–5000.
		for (int i = 0; i < text.length(); i += 2048) {
			LOG.debug(tag + text.substring(i, Math.min(text.length(), i + 2048)));
		}
	}
}
