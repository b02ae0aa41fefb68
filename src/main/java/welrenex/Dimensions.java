/*
 * Declares a width and height that implementers report as ints.
 */
package welrenex;

public interface Dimensions {

	int getWidth();

	int getHeight();

}
