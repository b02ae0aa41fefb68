/*
 * Holds a value of type V that callers read with getValue and replace with push.
 */
package welrenex;

public interface ValueSupplier<V> {

	V getValue();

	void push(V value);
}
