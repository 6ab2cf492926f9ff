package draritor.pool;

/**
 * A pool of objects: b borrows one, r returns it.
 */
public interface Pool<T> {

	T b() throws Exception;

	void r(T object);
}
