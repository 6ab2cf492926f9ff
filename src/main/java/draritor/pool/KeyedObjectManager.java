package draritor.pool;

/**
 * Makes, checks and destroys the pooled objects of each key.
 */
public interface KeyedObjectManager<T> {

	T make(Object key) throws Exception;

	boolean validate(Object key, T object);

	void destroy(Object key, T object);

	void activate(Object key, T object) throws Exception;

	void passivate(Object key, T object);
}
