/*
 * Tests the channel manager and the channel logger against one test database; setUp builds both
 * from the same SqlSessionFactory. Channels are saved with a salted password digest and an audit
 * hash that isHashValid checks. Logs and activities are written at fixed times and read back by
 * channel, time range, type and session. The logger comes from ChannelLoggerManagerFactory, which
 * needs its session factory, key generator and message template set before getObject().
 */
package draritor.integration.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import draritor.integration.TestDatabase;
import draritor.integration.idgen.TimeRandomPkGenerator;
import draritor.integration.security.DefaultDigester;
import draritor.integration.security.IntegrationUserPasswordDigester;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Before;
import org.junit.Test;

public class ChannelLoggerTest {

	/**
	 * A fixed instant and two later ones, each one second apart, so range queries have exact
	 * boundaries.
	 */
	private final Date t0 = new Date(1700000000000L);
	private final Date t1 = new Date(t0.getTime() + 1000);
	private final Date t2 = new Date(t1.getTime() + 1000);
	private DefaultChannelManager channels;
	private ChannelLoggerManager logger;

	@Before
	public void setUp() throws Exception {
		SqlSessionFactory db = TestDatabase.create();
		channels = new DefaultChannelManager();
		channels.setSqlSessionFactory(db);
		channels.setPasswordDigester(new IntegrationUserPasswordDigester("some salt"));
		ChannelLoggerManagerFactory factory = new ChannelLoggerManagerFactory();
		factory.setSqlSessionFactory(db);
		factory.setPkGenerator(new TimeRandomPkGenerator());
		// {0} takes the message and {1} takes the extra argument of channelLog, so "start" with
		// "A" is stored as "[A] start".
		factory.setLogMessageTemplate("[{1}] {0}");
		logger = factory.getObject();
	}

	@Test
	public void channelIsSavedDigestedFoundVerifiedAndDeletedWithItsLogsAndActivities() throws Exception {
		// The two-argument save stores the password as the salted digest of "secret", which the
		// next assertion recomputes.
		channels.saveChannel(new Channel("C1", "Shop One", new BigDecimal("2.5"), "IDR", new DefaultDigester()), "secret");
		Channel c = channels.getChannelById("C1");
		assertEquals(new IntegrationUserPasswordDigester("some salt").digestPassword("secret"), c.getPassword());
		assertTrue(c.isHashValid(new DefaultDigester()));

		// a second save of the same id updates the row, and the hash follows
		c.setName("Shop Uno");
		channels.saveChannel(c);
		// The "%" acts as a LIKE wildcard and matches the renamed "Shop Uno".
		Channel updated = channels.getChannelsByName("Shop U%").get(0);
		assertEquals("C1", updated.getChannelId());
		assertTrue(updated.isHashValid(new DefaultDigester()));
		// toString leaves out the stored password digest.
		assertFalse(updated.toString().contains(updated.getPassword()));
		// a field cleared on a later save is cleared in the row too, so the hash still matches
		updated.setFee(null);
		channels.saveChannel(updated);
		assertTrue(channels.getChannelById("C1").isHashValid(new DefaultDigester()));

		assertTrue(channels.verifyPassword("C1", "secret"));
		assertFalse(channels.verifyPassword("C1", "wrong"));

		logger.channelLog("start", "C1", t0);
		logger.channelLog("start", "C2", t0);
		logger.channelActivity("LOGIN", t0, ChannelLoggerManager.ACTIVITY_STATUS_SUCCESS, "C1", "S1");
		logger.channelActivity("PAY", t0, ChannelLoggerManager.ACTIVITY_STATUS_SUCCESS, "C1", "S1");
		// Four rows are deleted: the channel, its one log and its two activities. The log of C2
		// remains.
		assertEquals(4, channels.deleteChannelCascadeLogsAndActivities("C1"));
		assertNull(channels.getChannelById("C1"));
		assertEquals(1, logger.getLogs("C2").size());
	}

	@Test
	public void logsAndActivitiesAreReadBackByChannelTimeTypeAndSession() throws Exception {
		logger.channelLog("start", "C1", t0, "A");
		logger.channelLog("stop", "C1", t1, "B");
		logger.channelLog("elsewhere", "C2", t0, "A");
		logger.channelActivity("LOGIN", t0, ChannelLoggerManager.ACTIVITY_STATUS_SUCCESS, "C1", "S1");
		// "9" is a status other than ACTIVITY_STATUS_SUCCESS. Both PAY activities fall at t1.
		logger.channelActivity("PAY", t1, "9", "C1", "S2");
		logger.channelActivity("PAY", t1, "9", "C2", "S3");

		assertEquals(2, logger.getLogs("C1").size());
		// the range is half-open: t1 is not before t1
		List<Log> first = logger.getLogs("C1", t0, t1);
		assertEquals(1, first.size());
		assertEquals("[A] start", first.get(0).getLogMessage());
		assertTrue(first.get(0).isHashValid(new DefaultDigester()));
		assertEquals("[B] stop", logger.getLogs("C1", t1, t2).get(0).getLogMessage());

		assertEquals(2, logger.getActivitiesByChannelId("C1").size());
		assertEquals("PAY", logger.getActivitiesByChannelId("C1", t1, t2).get(0).getActivityType());
		assertEquals(2, logger.getActivitiesByType("PAY", t0, t2).size());
		// Both PAY activities are at t1, which the range from t0 to t1 excludes, so none are
		// returned.
		assertEquals(0, logger.getActivitiesByType("PAY", t0, t1).size());
		List<Activity> login = logger.getActivitiesByAppSession("S1");
		assertEquals("LOGIN", login.get(0).getActivityType());
		assertTrue(login.get(0).isHashValid(new DefaultDigester()));

		// Saving two channels without a password makes getChannels return both.
		channels.saveChannel(new Channel("C1", "One", null, null, new DefaultDigester()));
		channels.saveChannel(new Channel("C2", "Two", null, null, new DefaultDigester()));
		assertEquals(2, logger.getChannels().size());
	}
}
