/*
 * Tests the session manager that AppSessionManagerFactoryBean builds over a test database, a
 * channel manager and a token digester. Sessions are opened, looked up by id or token, checked for
 * timeout, updated, closed into an archive and purged. A file listener attached with setListenTo
 * writes a file on each open and removes it on each close. Failures surface as
 * IntegrationException, and the tests compare its error code.
 */
package draritor.integration.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import draritor.integration.TestDatabase;
import draritor.integration.error.IntegrationException;
import draritor.integration.logger.Channel;
import draritor.integration.logger.DefaultChannelManager;

import java.io.File;
import java.util.Date;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppSessionManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The same digester issues session tokens and later verifies them.
	 */
	private final Digester tokens = new DefaultDigester();
	private DefaultChannelManager channels;
	private AppSessionManager sessions;

	@Before
	public void setUp() throws Exception {
		SqlSessionFactory db = TestDatabase.create();
		channels = new DefaultChannelManager();
		channels.setSqlSessionFactory(db);
		channels.setPasswordDigester(new IntegrationUserPasswordDigester("some salt"));
		AppSessionManagerFactoryBean factory = new AppSessionManagerFactoryBean();
		factory.setSqlSessionFactory(db);
		factory.setTokenGenerator(tokens);
		factory.setChannelManager(channels);
		// The timeout is in seconds. The 60 set here becomes the session's timeout and the 60,000
		// ms boundary checked below.
		factory.setDefaultTimeout(60);
		sessions = factory.getObject();
	}

	private static void assertCode(String code, IntegrationException e) {
		assertEquals(code, e.getErrorMessage().getCode());
	}

	@Test
	public void sessionIsOpenedFoundTimedUpdatedClosedArchivedAndPurged() throws Exception {
		AppSession s = sessions.openSession("APP", "10.0.0.1", "agent");
		assertTrue(tokens.verify(s));
		AppSession found = sessions.getSessionByToken(s.getToken());
		assertEquals(s.getId(), found.getId());
		assertEquals(Integer.valueOf(60), found.getTimeout());

		Date updated = found.getDtupdated();
		// At exactly 60 seconds after the last update the session is still live. One second later
		// it has timed out.
		assertFalse(sessions.isTimeout(found, new Date(updated.getTime() + 60000)));
		assertTrue(sessions.isTimeout(found, new Date(updated.getTime() + 61000)));

		found.setLastSequence(7);
		// updateSession returns the number of rows changed, 1 here.
		assertEquals(1, sessions.updateSession(found, false));
		assertEquals(Integer.valueOf(7), sessions.getSession(s.getId()).getLastSequence());

		// Closing moves the row to the archive. The live session is gone, the archived copy keeps
		// the same audit hash, and closing again gives null.
		ArchAppSession arch = sessions.closeSession(s.getId());
		assertNull(sessions.getSession(s.getId()));
		ArchAppSession closed = sessions.getClosedSession(s.getId());
		assertEquals(arch.getAuditHash(), closed.getAuditHash());
		assertTrue(closed.isHashValid(new DefaultDigester()));
		assertNull(sessions.closeSession(s.getId()));

		AppSession other = sessions.openSession("APP", "10.0.0.2", "agent");
		// Closing by token returns the sessions it closed, so a repeated call gives an empty list.
		assertEquals(1, sessions.closeSessionByToken(other.getToken()).size());
		assertEquals(0, sessions.closeSessionByToken(other.getToken()).size());
		// A cutoff one second ahead covers both archived sessions, s and other, so two are
		// deleted.
		assertEquals(2, sessions.deleteClosedSessions(new Date(System.currentTimeMillis() + 1000)));
		assertNull(sessions.getClosedSession(s.getId()));
	}

	@Test
	public void sessionForAChannelNeedsItsPasswordAndAKnownToken() throws Exception {
		channels.saveChannel(new Channel("C1", "Shop", null, null, new DefaultDigester()), "secret");
		AppSession s = sessions.openSession("C1", "secret", "10.0.0.1", "agent");
		assertEquals("C1", sessions.getSessionByToken(s.getToken()).getApplicationId());
		try {
			sessions.openSession("C1", "wrong", "10.0.0.1", "agent");
			fail();
		} catch (IntegrationException e) {
			// A wrong password and an unknown channel both give code "003", so a caller cannot
			// tell the two cases apart.
			assertCode("003", e);
		}
		try {
			sessions.openSession("NO-SUCH-CH", "secret", "10.0.0.1", "agent");
			fail();
		} catch (IntegrationException e) {
			assertCode("003", e);
		}
		try {
			sessions.getSessionByToken("unknown");
			fail();
		} catch (IntegrationException e) {
			// An unknown token gives code "001".
			assertCode("001", e);
		}
	}

	@Test
	public void fileListenerWritesTheSessionOnOpenAndDeletesItOnClose() throws Exception {
		AppSessionFileWriterListener files = new AppSessionFileWriterListener("files");
		files.setDirectory(tmp.getRoot());
		files.setListenTo(sessions);

		AppSession s = sessions.openSession("APP", "10.0.0.1", "agent");
		// The listener names each file "sess-", then the session id, then ".ser", inside its
		// directory.
		File f = new File(tmp.getRoot(), "sess-" + s.getId() + ".ser");
		assertTrue(f.exists());
		AppSession read = files.readAppSessionFile(s.getId());
		assertNotNull(read);
		assertEquals(s.getToken(), read.getToken());

		sessions.closeSession(s.getId());
		assertFalse(f.exists());
	}
}
