package draritor.integration.idgen;

import static org.junit.Assert.assertEquals;

import draritor.integration.TestDatabase;
import draritor.mybatis.SqlSessionHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerIdFactoryBeanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SqlSessionHolder holder;

	@Before
	public void setUp() throws Exception {
		holder = new SqlSessionHolder();
		holder.setSqlSessionFactory(TestDatabase.create());
	}

	private ServerIdFactoryBean bean(String uuidFile) {
		ServerIdFactoryBean bean = new ServerIdFactoryBean();
		bean.setSqlSessionHolder(holder);
		bean.setDirectory(tmp.getRoot());
		bean.setFileName(uuidFile);
		bean.setSleepBetweenRetry(0);
		return bean;
	}

	private String serverId(String uuidFile) throws Exception {
		return bean(uuidFile).getObject();
	}

	@Test
	public void eachNodeKeepsItsOwnServerId() throws Exception {
		assertEquals("00", serverId("node1.id"));
		// the UUID file written on the first call identifies the same node again
		assertEquals("00", serverId("node1.id"));
		// seq 0 is taken, so the second node's first insert fails and it gets the next one
		assertEquals("01", serverId("node2.id"));
		assertEquals("00", serverId("node1.id"));
	}

	@Test(expected = IllegalStateException.class)
	public void aNodeGetsNoServerIdWhenEveryOneTriedIsTaken() throws Exception {
		assertEquals("00", serverId("node1.id"));
		ServerIdFactoryBean second = bean("node2.id");
		second.setMaxRetry(0);
		second.getObject();
	}
}
