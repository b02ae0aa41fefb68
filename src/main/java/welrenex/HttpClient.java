/*
 * Performs blocking GET requests. download opens a connection on the normalized URL, sets
 * ten-second connect and read timeouts, applies the caller's headers, rejects error statuses and
 * buffers the whole body in memory. fetch decodes those bytes as UTF-8. get wraps fetch so that
 * callers see only unchecked exceptions.
 */
package welrenex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

/**
 * GET requests for ad records, tracking pixels and images.
 */
public class HttpClient {

	/**
	 * The body of a GET with these request headers. A URL as the ad server wrote it, raw spaces
	 * and all, is quoted first.
	 *
	 * @throws ConfigException when the server answers with an error status
	 */
	public static String fetch(URL url, Map<String, String> headers) throws IOException, ConfigException {
		return new String(download(url, headers), "UTF-8");
	}

	/**
	 * As fetch, the body's bytes.
	 */
	public static byte[] download(URL url, Map<String, String> headers) throws IOException, ConfigException {
		HttpURLConnection connection;
		try {
			// The URL is rebuilt from its normalized string. A URISyntaxException from the
			// normalization becomes an IOException, so callers handle one checked type for both
			// bad URLs and I/O.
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
			// Any status of 400 or above throws before the body is read, and the message names the
			// status and the caller's URL as it was passed in.
			if (status >= 400) {
				throw new ConfigException("HTTP " + status + " " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				FileUtil.copy(in, body);
				return body.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs on every path, including the error-status throw, after the inner
			// finally has closed the stream.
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
