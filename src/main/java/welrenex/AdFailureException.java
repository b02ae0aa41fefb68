/*
 * Unchecked, so it passes through loaders without throws clauses; AdDisplayManager catches it and
 * returns an EmptyAd.
 */
package welrenex;

/**
 * An ad could not be loaded or rendered.
 */
public class AdFailureException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AdFailureException(String message) {
		super(message);
	}

	public AdFailureException(String message, Throwable cause) {
		super(message, cause);
	}
}
