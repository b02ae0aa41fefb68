/*
 * Picks the loader for a schema, with an OAuth loader taking priority over the redirect loader.
 */
package welrenex;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class RenderEngineFactory {

	/**
	 * A schema with an OAuth ad endpoint loads behind a token; any other through the redirect.
	 */
	public static RenderEngine create(SdkEnvironment context, Dimensions schema, RenderEngineConfig config,
			Map<String, String> extras, ExecutorService executor) {
		// An OAuthSchema with a null endpoint falls through to the redirect path.
		if (schema instanceof OAuthSchema && ((OAuthSchema) schema).getAdEndpoint() != null) {
			return new OAuthAdLoader(context, extras, config, (OAuthSchema) schema, executor);
		}
		// The cast throws ClassCastException when the schema is not a RedirectSchema. This
		// includes an OAuthSchema without an endpoint that does not also implement RedirectSchema.
		return new RedirectAdLoader(context, extras, config, (RedirectSchema) schema, executor);
	}
}
