/*
 * A generic one-method function that maps a parameter of type P to a result of type R.
 */
package welrenex;

public interface Callback<R, P> {

	R call(P param);
}
