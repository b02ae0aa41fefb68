/*
 * Declares one blocking call that turns a request, given as a relative path and a body, into
 * either a reply or a ServerRequestException.
 */
package welrenex;

/**
 * Sends the SDK's requests to the ad server.
 */
public interface AdServerClient {

	/**
	 * Sends the request and reads the server's reply.
	 */
	HttpResponse send(HttpRequest request) throws ServerRequestException;

	/**
	 * A JSON request to one of the ad server's endpoints.
	 */
	interface HttpRequest {

		/** The endpoint, relative to the server's base URL. */
		String getPath();

		String getBody();
	}
}
