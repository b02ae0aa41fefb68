/*
 * A checked exception that carries only the message it was given.
 */
package welrenex;

/**
 * The ad server refused a request.
 */
public class ConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigException(String message) {
		super(message);
	}
}
