package draritor.integration.pool;

import draritor.pool.KeyedObjectManager;
import draritor.pool.KeyedPoolFactory;
import draritor.pool.Pool;
import draritor.pool.PoolConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import nf.fr.eraasoft.pool.ObjectPool;
import nf.fr.eraasoft.pool.PoolException;
import nf.fr.eraasoft.pool.PoolSettings;
import nf.fr.eraasoft.pool.PoolableObject;

/**
 * Default KeyedPoolFactory implementation
 */
public class DefaultKeyedPoolFactory<T> implements KeyedPoolFactory<T> {
	/**
	 * One pool per key, created lazily on first request and kept for the life of this factory.
	 */
	private final ConcurrentMap<Object, Pool<T>> poolMap = new ConcurrentHashMap<Object, Pool<T>>();
	private KeyedObjectManager<T> objectManager = null;
	private PoolConfig config;

	@Override
	public KeyedPoolFactory<T> poolConfig(PoolConfig config) {
		setPoolConfig(config);
		return this;
	}

	public void setPoolConfig(PoolConfig config) {
		this.config = config;
	}

	public KeyedPoolFactory<T> objectManager(KeyedObjectManager<T> objectManager) {
		setObjectManager(objectManager);
		return this;
	}

	public void setObjectManager(KeyedObjectManager<T> objectManager) {
		this.objectManager = objectManager;
	}

	/**
	 * Creates or retrieves the correct pool based on key and return to the
	 * clients
	 * 
	 * @param key
	 *            The key for pool
	 * @return A usable key-based pool
	 */
	@Override
	public Pool<T> getPool(Object key) {
		// Check-then-putIfAbsent. Two threads asking for a new key may both build a pool, but only
		// the first stored one is returned to either thread, and the other is dropped unused.
		Pool<T> p = poolMap.get(key);
		if (p == null) {
			// config and objectManager are read when a key's pool is built. They must be set
			// before the first request for that key, and later changes affect only keys seen
			// afterwards.
			Pool<T> created = new PoolImpl<T>(createPoolSettings(key, objectManager).pool());
			p = poolMap.putIfAbsent(key, created);
			if (p == null) {
				p = created;
			}
		}
		return p;
	}

	/**
	 * Pool settings construction from the configuration
	 * 
	 * @param key
	 *            The actual key for pool
	 * @param mgr
	 *            The manager (factory) for pooled object
	 * @return Actual pool setting to be passed to factory
	 */
	private PoolSettings<T> createPoolSettings(final Object key,
			final KeyedObjectManager<T> mgr) {
		PoolSettings<T> poolSettings = new PoolSettings<T>(
				new PoolableObject<T>() {

					@Override
					public T make() {
						try {
							// Checked failures from the manager are wrapped because make()
							// declares no exceptions.
							return mgr.make(key);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}

					@Override
					public boolean validate(T t) {
						return mgr.validate(key, t);
					}

					@Override
					public void destroy(T t) {
						mgr.destroy(key, t);
					}

					@Override
					public void activate(T t) throws PoolException {
						try {
							mgr.activate(key, t);
						} catch (Exception e) {
							// Activation failures are reported to the pool as PoolException.
							throw new PoolException(e);
						}
					}

					@Override
					public void passivate(T t) {
						mgr.passivate(key, t);
					}
				});
		// Only min, max, maxWait and maxIdle are taken from the configuration.
		poolSettings.min(config.getMin()).max(config.getMax()).maxWait(
				config.getMaxWait()).maxIdle(config.getMaxIdle());
		return poolSettings;
	}

	/**
	 * Pool implementation delegating to an eraasoft ObjectPool
	 */
	static class PoolImpl<T> implements Pool<T> {
		ObjectPool<T> delegate = null;

		PoolImpl(ObjectPool<T> delegate) {
			this.delegate = delegate;
		}

		@Override
		public T b() throws Exception {
			return delegate.getObj();
		}

		@Override
		public void r(T object) {
			delegate.returnObj(object);
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
		}
	}

}
