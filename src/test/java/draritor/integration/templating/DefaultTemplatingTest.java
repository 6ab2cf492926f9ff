/*
 * Checks that DefaultTemplating registers templates under names, one from a plain string and one
 * from a classpath resource, and renders each with a data map. Calling apply with a name that was
 * never registered throws IntegrationException.
 */
package draritor.integration.templating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import draritor.integration.error.IntegrationException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DefaultTemplatingTest {

	@Test
	public void templatesFromAStringAndAClasspathResourceAreApplied() throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", "Ann");
		data.put("amount", "10");
		// Both registration calls return the templating object, so they chain. The second argument
		// is the name that apply uses later.
		Templating t = new DefaultTemplating().templatePlainString("Hello ${name}!", "hello")
				.template("classpath:draritor/integration/templating/greeting.ftl", "greeting");
		// templates are read line by line, each line ending with the line separator
		String nl = System.getProperty("line.separator");
		assertEquals("Hello Ann!" + nl, t.apply(data, "hello"));
		assertEquals("Dear Ann, you owe 10." + nl, t.apply(data, "greeting"));
		try {
			t.apply(data, "missing");
			fail();
		} catch (IntegrationException expected) {
		}
	}
}
