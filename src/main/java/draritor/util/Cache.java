package draritor.util;

/**
 * A bounded object cache. getObject gives null for a key that is not held.
 */
public interface Cache {

	void setSize(int size);

	void putObject(Object key, Object value);

	Object getObject(Object key);

	void removeObject(Object key);
}
