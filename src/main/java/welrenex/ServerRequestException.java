/*
 * A checked exception that carries only a message, for reporting a failed ad-server request.
 */
package welrenex;

/**
 * A request to the ad server failed.
 */
public class ServerRequestException extends Exception {

	private static final long serialVersionUID = -3900204194491633131L;

	public ServerRequestException(final String message) {
		super(message);
	}

}
