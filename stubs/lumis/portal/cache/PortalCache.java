/* Stand-in for the portal server (not here): a named in-memory cache. */
package lumis.portal.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalCache<T> {
	private final Map<String, T> values = new ConcurrentHashMap<String, T>();

	public PortalCache(String name) {
	}

	public void setMaxAgeSeconds(int seconds) {
	}

	public T get(String key) {
		return values.get(key);
	}

	public void put(String key, T value) {
		values.put(key, value);
	}

	public void remove(String key) {
		values.remove(key);
	}

	public void clear() {
		values.clear();
	}
}
