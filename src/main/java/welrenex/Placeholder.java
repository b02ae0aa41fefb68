/*
 * Defines an empty class that holds no state and declares no members.
 */
package welrenex;

public class Placeholder {
}
