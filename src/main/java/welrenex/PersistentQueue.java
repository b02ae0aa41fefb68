package welrenex;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * A first-in first-out list of items kept in a store, so that it outlasts the process: their ids
 * in order under the namespace, and each item under the namespace and its id. Not thread-safe.
 */
public class PersistentQueue<T extends Serializable> {

	private final String namespace;
	private final Cache<String, Serializable> store;
	private final ValueProvider<LinkedList<Long>> emptyIds;

	/**
	 * @param emptyIds gives the ids of a queue that the store doesn't hold yet
	 */
	public PersistentQueue(String namespace, Cache<String, Serializable> store, ValueProvider<LinkedList<Long>> emptyIds) {
		this.namespace = namespace;
		this.store = store;
		this.emptyIds = emptyIds;
	}

	@SuppressWarnings("unchecked")
	public LinkedList<Long> ids() {
		LinkedList<Long> ids = (LinkedList<Long>) store.get(namespace);
		return ids != null ? ids : emptyIds.get();
	}

	/**
	 * @return the item, or null when the store no longer holds it
	 */
	@SuppressWarnings("unchecked")
	public T get(long id) {
		return (T) store.get(namespace + "-" + id);
	}

	/**
	 * @return the item's id
	 */
	public long add(T item) {
		LinkedList<Long> ids = ids();
		long id = ids.isEmpty() ? 0 : ids.getLast() + 1;
		store.put(namespace + "-" + id, item);
		ids.add(id);
		store.put(namespace, ids);
		return id;
	}

	public void remove(long id) {
		LinkedList<Long> ids = ids();
		ids.remove(Long.valueOf(id));
		store.put(namespace, ids);
		store.remove(namespace + "-" + id);
	}
}
