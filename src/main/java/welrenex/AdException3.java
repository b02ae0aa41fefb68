package welrenex;

/**
 * An ad could not be loaded or rendered.
 */
public class AdException3 extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AdException3(String message) {
		super(message);
	}

	public AdException3(String message, Throwable cause) {
		super(message, cause);
	}
}
