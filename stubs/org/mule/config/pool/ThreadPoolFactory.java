/*
 * Stand-in for Mule 3.2.1's org.mule.config.pool.ThreadPoolFactory, on the test classpath only
 * (stubs/ is a test source root, so this class shadows the jar's one in tests and the README
 * example). The jar's newInstance() looks its implementation up through ImageIO's
 * ServiceRegistry, which Java 9 and later refuse for any type but ImageIO's own, so no MuleContext
 * could start. This one reads the same META-INF/services entry through java.util.ServiceLoader;
 * the jar's DefaultThreadPoolFactory still does the work.
 */
package org.mule.config.pool;

import java.util.ServiceLoader;
import java.util.concurrent.ThreadPoolExecutor;

import org.mule.api.MuleContext;
import org.mule.api.MuleRuntimeException;
import org.mule.api.config.ThreadingProfile;
import org.mule.api.context.MuleContextAware;
import org.mule.config.PreferredObjectSelector;
import org.mule.config.i18n.MessageFactory;

public abstract class ThreadPoolFactory implements MuleContextAware {

	protected MuleContext muleContext;

	public static ThreadPoolFactory newInstance() {
		ThreadPoolFactory factory = new PreferredObjectSelector<ThreadPoolFactory>()
				.select(ServiceLoader.load(ThreadPoolFactory.class).iterator());
		if (factory == null) {
			throw new MuleRuntimeException(MessageFactory.createStaticMessage("No ThreadPoolFactory found via SPI"));
		}
		return factory;
	}

	@Override
	public void setMuleContext(MuleContext context) {
		this.muleContext = context;
	}

	public abstract ThreadPoolExecutor createPool(String name, ThreadingProfile tp);
}
