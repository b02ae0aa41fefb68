/*
 * Loads a renderer ad for a RedirectSchema. The schema properties and the loader input are merged,
 * and ERROR_NO_ADS aborts. Unless SKIP_REDIRECT is set, the REDIRECT URL is fetched, its body is
 * stored as REDIRECT_RESPONSE, and conditional identifiers are resolved from it back into the
 * input, which adFactory turns into the ad. Failures surface as AdFailureException with fixed
 * messages.
 */
package welrenex;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class RedirectAdLoader extends SchemaAdLoader<RedirectSchema> {

	public static final Logger LOG = LoggerFactory.getLogger(RedirectAdLoader.class);

	public RedirectAdLoader(SdkEnvironment context, Map<String, String> input, RenderEngineConfig networkConfig, RedirectSchema request, ExecutorService executor) {
		super(context, input, networkConfig, request, executor);
	}
	
	
	@Override
	public AdResult loadAd(RedirectSchema request, AdRequestCallback callback) throws AdFailureException {
		final Map<String, String> input = mergeInput(request.getProperties(), getInput());
		final String noads = input.get("ERROR_NO_ADS");

		// Any non-empty value aborts, so ERROR_NO_ADS set to "false" still fails the load.
		if (noads != null && !noads.isEmpty()) {
			throw new AdFailureException("NO ADS");
		}

		try {
			final String skipRedirectStr = input.get("SKIP_REDIRECT");

			boolean skipRedirect = false;

			// Only the exact lowercase "true" skips; "TRUE" or "1" still fetches.
			if (skipRedirectStr != null && "true".equals(skipRedirectStr)){
				skipRedirect = true;
			}

			if (!skipRedirect) {
				final Map<String, String> properties = new HashMap<String, String>();

				properties.put("Connection", "close");
				String response = HttpClient.fetch(new URL(input.get("REDIRECT")), properties);

				LOG.debug("LOADADCALL REQUEST URL: " + new URL(input.get("REDIRECT")));
				LOG.debug("LOADADCALL REQUEST HEADERS: " + Arrays.toString(properties.entrySet().toArray()));
				LOG.debug("LOADADCALL RESPONSE: " + response);

				input.put("REDIRECT_RESPONSE", response);

				final String idDelimiter;

				if (input.containsKey("CONDITIONAL_DELIMITER")) {
					idDelimiter = input.get("CONDITIONAL_DELIMITER");
				} else {
					// Used only when the input has no CONDITIONAL_DELIMITER key.
					idDelimiter = "<-!.*?->";
				}

				for (Map.Entry<String, String> entry : input.entrySet()) {
					LOG.debug("INPUT PROPERTY: " + entry.getKey() + " : " + entry.getValue());
				}

				final Map<String, String> finalProperties =
						new ConditionalIdentifiers("REDIRECT_IDENTIFIERS",
								input, idDelimiter).resolve();

				// Resolved values overwrite input entries that have the same key.
				input.putAll(finalProperties);

				for (Map.Entry<String, String> entry : input.entrySet()) {
					LOG.debug("POST REDIRECT CONDITIONAL PROPERTY: " + entry.getKey() + " : " + entry.getValue());
				}
			}

			return new RendererAdResult(adFactory.create(input, callback), input);
		} catch (MalformedURLException e) {
			LOG.error("ERROR:" , e);
			throw new AdFailureException("malformed");
		} catch (ConfigException e) {
			LOG.error("ERROR:" , e);
			throw new AdFailureException("FourOhOneException");
		} catch (IOException e) {
			LOG.error("ERROR:" , e);
			throw new AdFailureException("FourOhOneException 2");
		}
	}

}
