/*
 * The properties live in a private copy of the starting map, guarded by the tracker's own lock.
 * Listeners sit in a copy-on-write list, so notifying them never needs that lock.
 */
package welrenex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ad's properties. A new listener first hears the properties that the ad came with, then every
 * set, also when the value is unchanged, so a repeated event such as AD_CLICKED=true reaches it
 * again.
 */
public class EventTracker {

	private final Map<String, String> properties;
	private final List<PropertyStateListener> listeners = new CopyOnWriteArrayList<PropertyStateListener>();

	public EventTracker(Map<String, String> properties) {
		this.properties = new HashMap<String, String>(properties);
	}

	public void addListener(PropertyStateListener listener) {
		// The listener is added before the replay, so it hears every later set; the replay works
		// from a snapshot and passes null as each old value.
		listeners.add(listener);
		for (Map.Entry<String, String> property : getProperties().entrySet()) {
			listener.onPropertyUpdated(property.getKey(), property.getValue(), null);
		}
	}

	public synchronized String getProperty(String key) {
		return properties.get(key);
	}

	public synchronized Map<String, String> getProperties() {
		return new HashMap<String, String>(properties);
	}

	public void setState(String key, String value) {
		String old;
		synchronized (this) {
			// put returns the previous value, or null for a new key, and listeners receive it as
			// old.
			old = properties.put(key, value);
		}
		// Listeners run after the lock is released, so a slow listener does not hold up other
		// threads' reads and sets.
		for (PropertyStateListener listener : listeners) {
			listener.onPropertyUpdated(key, value, old);
		}
	}
}
