package welrenex;

/**
 * Checked exception carrying only a message and no cause.
 */
public class AdException extends Exception {
  private static final long serialVersionUID = 8197261382035106729L;

  /**
   * Creates a new AdException with the specified message.
   *
   * @param message The message.
   */
  public AdException(String message) {
    super(message);
  }
}
