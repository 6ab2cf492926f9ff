package draritor.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One shared cache per name. It holds at most size entries; when full, the least recently used
 * entry goes.
 */
public class DefaultCache implements Cache {

	private static final Map<String, Cache> caches = new HashMap<String, Cache>();

	public static Cache getInstance(String name) {
		synchronized (caches) {
			Cache cache = caches.get(name);
			if (cache == null) {
				cache = new DefaultCache();
				caches.put(name, cache);
			}
			return cache;
		}
	}

	private int size = Integer.MAX_VALUE;

	/**
	 * Access order, so the eldest entry is the least recently used one.
	 */
	private final LinkedHashMap<Object, Object> entries = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
			return size() > size;
		}
	};

	@Override
	public synchronized void setSize(int size) {
		this.size = size;
		while (entries.size() > size) {
			entries.remove(entries.keySet().iterator().next());
		}
	}

	@Override
	public synchronized void putObject(Object key, Object value) {
		entries.put(key, value);
	}

	@Override
	public synchronized Object getObject(Object key) {
		return entries.get(key);
	}

	@Override
	public synchronized void removeObject(Object key) {
		entries.remove(key);
	}
}
