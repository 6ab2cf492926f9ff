package draritor.integration;

import java.util.HashMap;
import java.util.Map;

import org.mule.DefaultMuleMessage;
import org.mule.api.MuleContext;
import org.mule.context.DefaultMuleContextFactory;

/**
 * One real, started MuleContext for the tests, and real messages in it.
 */
public final class TestMule {

	private static MuleContext context;

	public static synchronized MuleContext context() throws Exception {
		if (context == null) {
			context = new DefaultMuleContextFactory().createMuleContext();
			context.start();
		}
		return context;
	}

	/**
	 * A message with the payload and the inbound properties given as name, value, name, value...
	 */
	public static DefaultMuleMessage message(Object payload, Object... inbound) throws Exception {
		return new DefaultMuleMessage(payload, properties(inbound), null, null, context());
	}

	public static Map<String, Object> properties(Object... nameValues) {
		Map<String, Object> properties = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			properties.put((String) nameValues[i], nameValues[i + 1]);
		}
		return properties;
	}
}
