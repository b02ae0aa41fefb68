package welrenex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

/**
 * GET requests for ad records and tracking pixels.
 */
public class HttpClient {

	/**
	 * The body of a GET with these request headers. A URL as the ad server wrote it, raw spaces
	 * and all, is quoted first.
	 *
	 * @throws ConfigException when the server answers with an error status
	 */
	public static String fetch(URL url, Map<String, String> headers) throws IOException, ConfigException {
		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection) new URL(UrlConnections.normalizeUrl(url.toString())).openConnection();
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			int status = connection.getResponseCode();
			if (status >= 400) {
				throw new ConfigException("HTTP " + status + " " + url);
			}
			return UrlConnections.readStream(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * As fetch, with any failure thrown unchecked.
	 */
	public static String get(URL url, Map<String, String> headers) {
		try {
			return fetch(url, headers);
		} catch (IOException | ConfigException e) {
			throw new IllegalStateException("GET failed " + url, e);
		}
	}
}
