/*
 * Runs every call to the wrapped PersistentQueue under this object's lock, one at a time. A
 * sequence such as ids followed by get is not atomic, because each call takes the lock separately.
 */
package welrenex;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * A persistent queue that several threads may use at once.
 */
public class ThreadSafeQueue<T extends Serializable> {

	private final PersistentQueue<T> queue;

	public ThreadSafeQueue(PersistentQueue<T> queue) {
		this.queue = queue;
	}

	public synchronized LinkedList<Long> ids() {
		return queue.ids();
	}

	public synchronized T get(long id) {
		return queue.get(id);
	}

	public synchronized long add(T item) {
		return queue.add(item);
	}

	public synchronized void remove(long id) {
		queue.remove(id);
	}
}
