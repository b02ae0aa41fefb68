package welrenex;

public abstract class Loader<K, V> implements HttpConnectionFactory<K, V> {

	@Override
	public abstract V get(K key);
}
