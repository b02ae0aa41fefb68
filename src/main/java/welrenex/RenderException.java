/*
 * Checked exception for rendering failures, with or without a cause.
 */
package welrenex;

public class RenderException extends Exception {

	private static final long serialVersionUID = 1L;

	public RenderException(String message) {
		super(message);
	}

	public RenderException(String message, Throwable cause) {
		super(message, cause);
	}
}
