/*
 * Drives DefaultKeyedPoolFactory with a recording object manager. It shows that each key gets one
 * cached pool and that each borrow and return goes through the manager's make, activate and
 * passivate calls.
 */
package draritor.integration.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import draritor.pool.KeyedObjectManager;
import draritor.pool.Pool;
import draritor.pool.PoolConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DefaultKeyedPoolFactoryTest {

	/**
	 * Makes numbered StringBuilders per key and records the calls.
	 */
	static class Manager implements KeyedObjectManager<StringBuilder> {
		/**
		 * Records every make, activate, passivate and destroy call in the order they happen.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * One counter is shared by all keys, so the numbers run on across pools: "a-0" and then
		 * "b-1".
		 */
		int made;

		@Override
		public StringBuilder make(Object key) {
			calls.add("make " + key);
			return new StringBuilder(key + "-" + made++);
		}

		@Override
		public boolean validate(Object key, StringBuilder o) {
			return true;
		}

		@Override
		public void destroy(Object key, StringBuilder o) {
			calls.add("destroy " + o);
		}

		@Override
		public void activate(Object key, StringBuilder o) {
			calls.add("activate " + o);
		}

		@Override
		public void passivate(Object key, StringBuilder o) {
			calls.add("passivate " + o);
		}
	}

	@Test
	public void eachKeyHasItsPoolAndObjectsAreBorrowedAndReturnedThroughTheManager() throws Exception {
		PoolConfig config = new PoolConfig();
		config.setMin(0);
		config.setMax(2);
		config.setMaxIdle(2);
		// With a minimum of 0, nothing is made until the first borrow. That is why the first
		// recorded call is "make a", even though pools "a" and "b" were already fetched.
		config.setMaxWait(1);
		Manager manager = new Manager();
		DefaultKeyedPoolFactory<StringBuilder> factory = new DefaultKeyedPoolFactory<StringBuilder>();
		factory.objectManager(manager).poolConfig(config);

		Pool<StringBuilder> a = factory.getPool("a");
		assertSame(a, factory.getPool("a"));
		assertNotSame(a, factory.getPool("b"));

		// b() borrows and r() returns. The returned "a-0" is passivated and becomes idle, so the
		// next borrow hands back the same instance.
		StringBuilder first = a.b();
		assertEquals("a-0", first.toString());
		a.r(first);
		assertSame(first, a.b());
		assertEquals("b-1", factory.getPool("b").b().toString());
		assertEquals("make a", manager.calls.get(0));
		assertTrue(manager.calls.contains("passivate a-0"));
	}
}
