package welrenex;

/**
 * Checked exception with a message; LogEventBatchRunner rethrows it unchecked.
 */
public class AdException2 extends Exception {

	private static final long serialVersionUID = -3900204194491633131L;

	public AdException2(final String string) {
		super(string);
	}

}
