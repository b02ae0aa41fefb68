/*
 * An abstract Lookup whose subclasses must supply get themselves.
 */
package welrenex;

public abstract class Loader<K, V> implements Lookup<K, V> {

	@Override
	public abstract V get(K key);
}
