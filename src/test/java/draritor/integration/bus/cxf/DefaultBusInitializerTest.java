/*
 * Checks how DefaultBusInitializer yields a CXF Bus. The bus may be built from a Spring XML config
 * and registered as the thread and global default when asked, and the same bus is returned on a
 * second init. Otherwise the existing thread default is reused unless creation is forced. tearDown
 * clears both defaults so a bus from one test does not leak into the next.
 */
package draritor.integration.bus.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultBusInitializerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		BusFactory.setThreadDefaultBus(null);
		BusFactory.setDefaultBus(null);
	}

	@Test
	public void busComesFromASpringConfigFileAndIsRegisteredAsAskedAndKept() throws Exception {
		File config = tmp.newFile("bus.xml");
		// A minimal cxf:bus element whose one property, greeting, shows that the bus was built
		// from this file.
		FileUtils.writeStringToFile(config, "<beans xmlns=\"http://www.springframework.org/schema/beans\""
				+ " xmlns:cxf=\"http://cxf.apache.org/core\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\""
				+ "http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd"
				+ " http://cxf.apache.org/core http://cxf.apache.org/schemas/core.xsd\">"
				+ "<cxf:bus><cxf:properties><entry key=\"greeting\" value=\"hello\"/></cxf:properties></cxf:bus></beans>", "UTF-8");
		DefaultBusInitializer init = new DefaultBusInitializer();
		init.setSpringConfig("file:" + config.getAbsolutePath());
		init.setProduceThreadLocalBus(true);
		init.setProduceDefaultBus(true);
		Bus bus = init.init();
		assertEquals("hello", bus.getProperty("greeting"));
		assertSame(bus, BusFactory.getThreadDefaultBus(false));
		assertSame(bus, BusFactory.getDefaultBus(false));
		// A second init returns the same bus instead of building another.
		assertSame(bus, init.init());
	}

	@Test
	public void busIsCreatedWhenForcedAndOtherwiseTheExistingOneIsReused() {
		// The no-argument getThreadDefaultBus creates a default bus when none exists, so there is
		// one for the plain initializer to reuse.
		Bus existing = BusFactory.getThreadDefaultBus();
		assertSame(existing, new DefaultBusInitializer().init());

		DefaultBusInitializer forced = new DefaultBusInitializer();
		forced.setForceCreate(true);
		Bus created = forced.init();
		assertNotNull(created);
		assertNotSame(existing, created);
		// Forcing creation leaves the thread default untouched.
		assertSame(existing, BusFactory.getThreadDefaultBus(false));
	}
}
