package welrenex;

/**
 * Gives the value that belongs to a key.
 */
public interface HttpConnectionFactory<K, V> {

	V get(K key);
}
