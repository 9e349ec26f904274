/* Stand-in for the portal server (not here): a named in-memory cache. */
package lumis.portal.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalCache<T> {
	private static final Map<String, PortalCache<?>> caches = new ConcurrentHashMap<String, PortalCache<?>>();
	private final Map<String, T> values = new ConcurrentHashMap<String, T>();

	public PortalCache(String name) {
		caches.put(name, this);
	}

	/** The cache of that name (an empty one when none was made). */
	@SuppressWarnings("unchecked")
	public static <T> PortalCache<T> getCache(String name) {
		PortalCache<T> cache = (PortalCache<T>) caches.get(name);
		return cache != null ? cache : new PortalCache<T>(name);
	}

	public void clear(lumis.util.ITransaction transaction) {
		clear();
	}

	private int maxAgeSeconds = -1;

	/** Kept for the caller to read (-1, no maximum, until set); the stand-in's entries do not expire. */
	public void setMaxAgeSeconds(int seconds) {
		maxAgeSeconds = seconds;
	}

	public int getMaxAgeSeconds() {
		return maxAgeSeconds;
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
