/*
 * Shallow copy into a new HashMap sized to the entry count; the keys and values themselves are
 * shared.
 */
package welrenex;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {
	
	public static final <Key, Value> Map<Key, Value> copyOf(Map<Key, Value> map) {
		Map<Key, Value> copy = new HashMap<Key, Value>(map.size());
		for (Key key : map.keySet()) {
			copy.put(key, map.get(key));
		}
		return copy;
	}

}
