package draritor.pool;

/**
 * Gives one pool per key, configured by the PoolConfig set before the key is first asked for.
 */
public interface KeyedPoolFactory<T> {

	KeyedPoolFactory<T> poolConfig(PoolConfig config);

	Pool<T> getPool(Object key);
}
