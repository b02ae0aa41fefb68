/*
 * Turns an ad-server request into an HttpURLConnection by joining the configured server URL, a
 * slash and the request path, then opening it through UrlConnections with the stored context.
 */
package welrenex;

import android.content.Context;

import com.welrenex.engine.CoreValues;

import java.net.HttpURLConnection;

/**
 * Opens the connection for a request to the ad server whose base URL is set in CoreValues.
 */
public class ServerConnections implements Lookup<AdServerClient.HttpRequest, HttpURLConnection> {

	private final Context context;

	public ServerConnections(Context context) {
		this.context = context;
	}

	@Override
	public HttpURLConnection get(AdServerClient.HttpRequest request) {
		// CoreValues.getServerUrl is read on every call rather than cached here.
		return UrlConnections.openConnection(CoreValues.getServerUrl() + "/" + request.getPath(), context);
	}
}
