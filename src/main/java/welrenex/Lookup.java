/*
 * A one-method key-to-value mapping that Loader leaves abstract.
 */
package welrenex;

/**
 * Gives the value that belongs to a key.
 */
public interface Lookup<K, V> {

	V get(K key);
}
