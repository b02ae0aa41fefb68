/*
 * A checked exception that holds only a message, which it passes straight to Exception's
 * constructor.
 */
package welrenex;

/**
 * The HTML renderer has nothing to render.
 */
public class HtmlRenderException extends Exception {
  private static final long serialVersionUID = 8197261382035106729L;

  /**
   * Creates a new HtmlRenderException with the specified message.
   *
   * @param message The message.
   */
  public HtmlRenderException(String message) {
    super(message);
  }
}
