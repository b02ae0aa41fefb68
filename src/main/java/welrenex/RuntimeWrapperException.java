/*
 * Unchecked exception with a message and an optional cause.
 */
package welrenex;

public class RuntimeWrapperException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RuntimeWrapperException(String message) {
		super(message);
	}

	public RuntimeWrapperException(String message, Throwable cause) {
		super(message, cause);
	}
}
