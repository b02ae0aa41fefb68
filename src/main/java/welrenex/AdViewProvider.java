/*
 * Exposes a rendered ad's view as a plain Object, which callers cast to the type they need.
 */
package welrenex;

public interface AdViewProvider {

	Object getView();
}
