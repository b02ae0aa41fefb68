/*
 * Adds nothing to ServerRequestException except its type, which lets callers catch this case on
 * its own.
 */
package welrenex;

/**
 * The ad server refused a request or sent a reply that can't be read.
 */
public class InvalidResponseException extends ServerRequestException {

	private static final long serialVersionUID = 1L;

	public InvalidResponseException(String message) {
		super(message);
	}
}
