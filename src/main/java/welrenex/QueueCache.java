/*
 * Keeps configuration jobs in a FIFO queue that is mirrored into two persistent stores. Each job's
 * placement is in a ThreadSafeQueue under a numeric id, and its config response, if it has one, is
 * in a Cache keyed by that id as a string. An in-memory LinkedHashMap from id to ConfigRequest
 * gives the order and the objects. The constructor rebuilds that map from the stores. offer, poll
 * and iterator removal keep all three in step.
 */
package welrenex;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration jobs, kept so that they outlast the process: the placement of each job in a
 * persistent queue, and the configuration that a job applies, when the ad server has sent it, in
 * a cache under the job's id. A new process finds the jobs that the last one left.
 */
public class QueueCache extends AbstractQueue<ConfigRequest> {

	private final ThreadSafeQueue<String> placements;
	private final Cache<String, PostitialConfigResponse> configs;
	/**
	 * Insertion order is kept, so peek and poll return the earliest entry: in load order for
	 * restored jobs, then in offer order.
	 */
	private final Map<Long, ConfigRequest> jobs = new LinkedHashMap<Long, ConfigRequest>();

	public QueueCache(ThreadSafeQueue<String> placements, Cache<String, PostitialConfigResponse> configs) {
		this.placements = placements;
		this.configs = configs;
		// Runs on every construction. It restores each stored id, or deletes it from both stores
		// when it has no placement.
		for (Long id : placements.ids()) {
			String placement = placements.get(id);
			if (placement == null) {
				// expired
				placements.remove(id);
				configs.remove(String.valueOf(id));
			} else {
				// configs.get can return null here when the job was offered without a response.
				jobs.put(id, new ConfigRequest(configs.get(String.valueOf(id)), placement));
			}
		}
	}

	@Override
	public boolean offer(ConfigRequest job) {
		// The id the placements queue assigns becomes the job's key in all three stores.
		long id = placements.add(job.getHandle());
		// A job without a response stores only its placement. After a restart it comes back with a
		// null response.
		if (job.getResponse() != null) {
			configs.put(String.valueOf(id), job.getResponse());
		}
		jobs.put(id, job);
		return true;
	}

	@Override
	public ConfigRequest poll() {
		Iterator<ConfigRequest> first = iterator();
		if (!first.hasNext()) {
			return null;
		}
		ConfigRequest job = first.next();
		// Goes through the iterator's remove, so the job is also deleted from both persistent
		// stores, not only from the map.
		first.remove();
		return job;
	}

	@Override
	public ConfigRequest peek() {
		return jobs.isEmpty() ? null : jobs.values().iterator().next();
	}

	@Override
	public int size() {
		return jobs.size();
	}

	@Override
	public Iterator<ConfigRequest> iterator() {
		final Iterator<Map.Entry<Long, ConfigRequest>> entries = jobs.entrySet().iterator();
		return new Iterator<ConfigRequest>() {
			// Id of the entry last returned by next(). remove() uses it to clear the stores.
			private long current;

			public boolean hasNext() {
				return entries.hasNext();
			}

			public ConfigRequest next() {
				Map.Entry<Long, ConfigRequest> entry = entries.next();
				current = entry.getKey();
				return entry.getValue();
			}

			public void remove() {
				// This is called before touching the stores. If next() was never called it throws
				// IllegalStateException, so the stores stay unchanged.
				entries.remove();
				placements.remove(current);
				configs.remove(String.valueOf(current));
			}
		};
	}
}
