/*
 * Posts a JSON request body to the ad server, and tries the fallback connection when the primary
 * one throws an IOException. The reply body is parsed as JSON. A "config" object in it is turned
 * into a PostitialConfigResponse and passed to the config callback before send returns. The
 * response carries only the reply's "deviceID". Each attempt opens its connection from a Lookup,
 * sends the client id header, and always disconnects.
 */
package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashSet;

/**
 * Posts a request on the primary connection, and once more on the fallback when that fails. A
 * reply may carry a placement's configuration: it goes to the configuration callback.
 */
public class ResilientHttpClient implements AdServerClient {

	private static final Logger log = LoggerFactory.getLogger(ResilientHttpClient.class);

	private final Lookup<HttpRequest, HttpURLConnection> primary;
	private final Lookup<HttpRequest, HttpURLConnection> fallback;
	private final Callback<Void, PostitialConfigResponse> onConfig;
	/**
	 * Read at every post, so a change to the held client id applies to the next request.
	 */
	private final ValueHolder<String> clientId;

	public ResilientHttpClient(Lookup<HttpRequest, HttpURLConnection> primary,
			Lookup<HttpRequest, HttpURLConnection> fallback,
			Callback<Void, PostitialConfigResponse> onConfig, ValueHolder<String> clientId) {
		this.primary = primary;
		this.fallback = fallback;
		this.onConfig = onConfig;
		this.clientId = clientId;
	}

	@Override
	public HttpResponse send(HttpRequest request) throws ServerRequestException {
		String body;
		try {
			body = post(primary, request);
		} catch (IOException e) {
			log.warn("primary failed, trying fallback", e);
			try {
				body = post(fallback, request);
			} catch (IOException e2) {
				// The fallback's exception replaces the primary's here. The primary's failure is
				// only in the warning log.
				throw new ServerRequestException("<ResilientHttpClient><1>, " + e2);
			}
		}
		try {
			JSONObject reply = new JSONObject(body);
			if (reply.has("config")) {
				// The callback runs synchronously on the sending thread, before the device id is
				// returned.
				onConfig.call(toConfig(reply.getJSONObject("config")));
			}
			// optString gives "" when "deviceID" is absent, so the response never fails for a
			// missing id.
			return new HttpResponse(reply.optString("deviceID"));
		} catch (JSONException | ConversionException e) {
			throw new InvalidResponseException("<ResilientHttpClient><2>, " + e);
		}
	}

	private String post(Lookup<HttpRequest, HttpURLConnection> connections, HttpRequest request)
			throws IOException, InvalidResponseException {
		HttpURLConnection connection = connections.get(request);
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Client-ID", clientId.getValue());
			OutputStream out = connection.getOutputStream();
			// The body is encoded as UTF-8, which matches the JSON content type.
			out.write(request.getBody().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Any status of 400 or above is rejected before the input stream is read. Statuses
			// below 400 read the body as the reply.
			if (status >= 400) {
				throw new InvalidResponseException("<ResilientHttpClient><3>, HTTP " + status);
			}
			return UrlConnections.readStream(connection.getInputStream());
		} finally {
			// This runs on success and on every failure, so no attempt leaves its connection open.
			connection.disconnect();
		}
	}

	/**
	 * "pcfv" is the only required field, and getString throws JSONException when it is absent. The
	 * other fields fall back to 0, false or "". The ad-source set is converted from the whole
	 * config object's JSON text, not from a single field.
	 */
	static PostitialConfigResponse toConfig(JSONObject config) throws JSONException {
		return new PostitialConfigResponse(config.getString("pcfv"), config.optInt("cooldown"),
				config.optInt("frequency"), config.optBoolean("enabled"), config.optString("errorCode"),
				config.optString("errorDetail"), config.optString("errorClass"),
				new HashSet<AdSource>(new TypeListConverter().convert(config.toString())),
				config.optBoolean("fullscreen"), config.optString("clickUrl"), config.optString("imageUrl"),
				config.optBoolean("dismissed"), config.optString("token"));
	}
}
