/*
 * One class serves both directions. The one-argument constructor makes an outgoing request with a
 * null response, and the two-argument one carries a received configuration together with its
 * placement.
 */
package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A configuration job for one placement: ask the ad server for it, or, when the server has sent
 * it, apply it.
 */
public class ConfigRequest implements AdServerClient.HttpRequest {

	private final String handle;
	private final PostitialConfigResponse response;

	public ConfigRequest(String handle) {
		this(null, handle);
	}

	/**
	 * A configuration the ad server sent; its token names the placement that it is for.
	 */
	public ConfigRequest(PostitialConfigResponse response, String token) {
		this.response = response;
		this.handle = token;
	}

	/**
	 * The placement.
	 */
	public String getHandle() {
		return handle;
	}

	public PostitialConfigResponse getResponse() {
		return response;
	}

	@Override
	public String getPath() {
		return "config";
	}

	@Override
	public String getBody() {
		try {
			// The body is the single JSON object {"placementID": handle}, sent to the path
			// "config"; a JSON error becomes an unchecked ConversionException.
			return new JSONObject().put("placementID", handle).toString();
		} catch (JSONException e) {
			throw new ConversionException("<ConfigRequest><1>", e);
		}
	}
}
