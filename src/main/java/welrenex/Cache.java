/*
 * Declares lookup, store, removal and clearing, and leaves storage and expiry to the
 * implementations.
 */
package welrenex;

/**
 * A key-value store.
 */
public interface Cache<K, V> {

	boolean containsKey(K key);

	V get(K key);

	void put(K key, V value);

	void remove(K key);

	void clear();
}
