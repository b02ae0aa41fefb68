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
public class ResilientHttpClient implements HttpClient2 {

	private static final Logger log = LoggerFactory.getLogger(ResilientHttpClient.class);

	private final HttpConnectionFactory<HttpRequest, HttpURLConnection> primary;
	private final HttpConnectionFactory<HttpRequest, HttpURLConnection> fallback;
	private final Callback<Void, PostitialConfigResponse> onConfig;
	private final ValueHolder<String> clientId;

	public ResilientHttpClient(HttpConnectionFactory<HttpRequest, HttpURLConnection> primary,
			HttpConnectionFactory<HttpRequest, HttpURLConnection> fallback,
			Callback<Void, PostitialConfigResponse> onConfig, ValueHolder<String> clientId) {
		this.primary = primary;
		this.fallback = fallback;
		this.onConfig = onConfig;
		this.clientId = clientId;
	}

	@Override
	public HttpResponse a(HttpRequest request) throws AdException2 {
		String body;
		try {
			body = post(primary, request);
		} catch (IOException e) {
			log.warn("primary failed, trying fallback", e);
			try {
				body = post(fallback, request);
			} catch (IOException e2) {
				throw new AdException2("<ResilientHttpClient><1>, " + e2);
			}
		}
		try {
			JSONObject reply = new JSONObject(body);
			if (reply.has("config")) {
				onConfig.call(toConfig(reply.getJSONObject("config")));
			}
			return new HttpResponse(reply.optString("deviceID"));
		} catch (JSONException | ConversionException e) {
			throw new InvalidResponseException("<ResilientHttpClient><2>, " + e);
		}
	}

	private String post(HttpConnectionFactory<HttpRequest, HttpURLConnection> connections, HttpRequest request)
			throws IOException, InvalidResponseException {
		HttpURLConnection connection = connections.get(request);
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Client-ID", clientId.getValue());
			OutputStream out = connection.getOutputStream();
			out.write(request.getBody().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			if (status >= 400) {
				throw new InvalidResponseException("<ResilientHttpClient><3>, HTTP " + status);
			}
			return UrlConnections.readStream(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	static PostitialConfigResponse toConfig(JSONObject config) throws JSONException {
		return new PostitialConfigResponse(config.getString("pcfv"), config.optInt("cooldown"),
				config.optInt("frequency"), config.optBoolean("enabled"), config.optString("errorCode"),
				config.optString("errorDetail"), config.optString("errorClass"),
				new HashSet<Ad2>(new TypeListConverter().convert(config.toString())),
				config.optBoolean("fullscreen"), config.optString("clickUrl"), config.optString("imageUrl"),
				config.optBoolean("dismissed"), config.optString("token"));
	}
}
