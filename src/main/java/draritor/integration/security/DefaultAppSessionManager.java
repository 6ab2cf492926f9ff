/*
 * Manages application sessions that are stored through a DAO. Each public operation opens its own
 * SqlSession from the factory, calls the DAO, commits if it wrote anything and closes the session
 * in a finally block. Opening a session builds an AppSession with the default timeout, and can
 * first check a channel password. Closing copies the active record into an archive record and
 * deletes the original, both under one commit. Listeners are stored by name and guarded by a lock
 * on their map; they are notified before the commit, so a listener that throws stops the commit
 * from happening.
 */
package draritor.integration.security;

import draritor.integration.error.ErrorMessage;
import draritor.integration.error.IntegrationException;
import draritor.integration.logger.ChannelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

public class DefaultAppSessionManager implements AppSessionManager {

	private Digester tokenGenerator;
	private SqlSessionFactory sqlSessionFactory;
	private AppSessionDAO dao;
	private ChannelManager channelManager;

	/**
	 * Listeners are keyed by their name, so registering a second listener with the same name
	 * replaces the first. Every read and write of the map synchronizes on the map itself.
	 */
	private final Map<String, AppSessionListener> listeners = new HashMap<String, AppSessionListener>();
	/**
	 * This stays null until setDefaultTimeout is called. Sessions opened while it is null get a
	 * null timeout, and isTimeout treats a null timeout as never expiring.
	 */
	private Integer timeoutSeconds;

	@Override
	public AppSession openSession(String applicationId, String remoteAddress, String userAgent)
			throws IntegrationException {
		// Uses the current time as the creation time.
		return openSession(applicationId, new Date(), remoteAddress, userAgent);
	}

	@Override
	public AppSession openSession(String applicationId, Date dtcreated, String remoteAddress, String userAgent)
			throws IntegrationException {
		SqlSession session = null;
		try {
			session = sqlSessionFactory.openSession();
			AppSession appSession = new AppSession();
			appSession.setApplicationId(applicationId);
			appSession.setDtcreated(dtcreated);
			// The update time starts equal to the creation time, so the timeout is counted from
			// the moment the session is created.
			appSession.setDtupdated(dtcreated);
			appSession.setRemoteAddress(remoteAddress);
			appSession.setUserAgent(userAgent);
			appSession.setTimeout(timeoutSeconds);
			// The object returned by the DAO replaces the local one, so listeners and the caller
			// receive whatever saveAppSession returned.
			appSession = dao.saveAppSession(session, appSession);
			// Listeners run before the commit; if one throws, the catch below wraps the exception
			// and the commit is skipped.
			onOpen(appSession);
			session.commit();
			return appSession;
		} catch (Exception e) {
			throw new IntegrationException(e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	@Override
	public ArchAppSession closeSession(String sessionId) throws IntegrationException {
		SqlSession session = null;
		try {
			session = sqlSessionFactory.openSession();

			AppSession appSession = dao.getAppSession(session, sessionId);
			// When no session has this id, listeners are told with the id and a null token, and
			// the method returns null without committing.
			if (appSession == null) {
				onCloseSessionNotFound(sessionId, null);
				return null;
			}

			// The archive row is written before the active row is deleted, and both happen in the
			// same SqlSession, so they take effect together at the commit.
			ArchAppSession archAppSession = dao.insertArchAppSession(session, appSession);
			dao.deleteAppSession(session, sessionId);

			onClose(appSession, archAppSession);
			session.commit();
			return archAppSession;
		} catch (Exception e) {
			throw new IntegrationException(e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	@Override
	public AppSession getSession(String sessionId) {
		SqlSession session = null;
		try {
			session = sqlSessionFactory.openSession();
			// Returns null when the DAO finds no session. Exceptions are not wrapped here, and
			// nothing is committed.
			return dao.getAppSession(session, sessionId);
		} finally {
			if (session != null)
				session.close();
		}
	}

	@Override
	public ArchAppSession getClosedSession(String sessionId) {
		SqlSession session = null;
		try {
			session = sqlSessionFactory.openSession();
			return dao.getArchAppSession(session, sessionId);
		} finally {
			if (session != null)
				session.close();
		}
	}

	@Override
	public int deleteClosedSessions(Date beforeThisDateTime) throws IntegrationException {
		SqlSession session = null;
		try {
			session = sqlSessionFactory.openSession();
			// Returns the count reported by the DAO for archived sessions older than the given
			// date.
			int r = dao.deleteArchAppSession(session, beforeThisDateTime);
			session.commit();
			return r;
		} finally {
			if (session != null)
				session.close();
		}
	}

	public SqlSessionFactory getSqlSessionFactory() {
		return sqlSessionFactory;
	}

	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	public AppSessionDAO getDao() {
		return dao;
	}

	public void setDao(AppSessionDAO dao) {
		this.dao = dao;
	}

	@Override
	public int updateSession(AppSession appSession, boolean allValues) throws IntegrationException {
		SqlSession sqlSession = null;
		try {
			sqlSession = sqlSessionFactory.openSession();
			int r = dao.updateSession(sqlSession, appSession, allValues);
			sqlSession.commit();
			return r;
		} finally {
			if (sqlSession != null)
				sqlSession.close();
		}

	}

	public Digester getTokenGenerator() {
		return tokenGenerator;
	}

	public void setTokenGenerator(Digester tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}

	@Override
	public AppSession getSessionByToken(String token) throws IntegrationException {
		SqlSession sqlSession = null;
		try {

			sqlSession = sqlSessionFactory.openSession();
			List<AppSession> l = dao.getAppSessionByToken(sqlSession, token);
			// An empty result raises CODE_SESSION_TIMEOUT, which isTimeout treats as expired. More
			// than one match raises CODE_INTERNAL, which isTimeout rethrows.
			if (l == null || l.size() == 0) {
				throw new IntegrationException(ErrorMessage.CODE_SESSION_TIMEOUT, ErrorMessage.TYPE_HOST_ERROR, "Session not found");
			}
			if (l.size() > 1) {
				throw new IntegrationException(ErrorMessage.CODE_INTERNAL, ErrorMessage.TYPE_INTERNAL, "Invalid database");
			}
			return l.get(0);
		} finally {
			if (sqlSession != null)
				sqlSession.close();
		}
	}

	@Override
	public AppSession openSession(String channelId, String channelPassword, String remoteAddress, String userAgent)
			throws IntegrationException {
		// Uses the current time as the creation time.
		return openSession(channelId, channelPassword, new Date(), remoteAddress, userAgent);
	}

	@Override
	public AppSession openSession(String channelId, String channelPassword, Date dtcreated, String remoteAddress,
			String userAgent) throws IntegrationException {

		SqlSession session = null;
		try {
			session = sqlSessionFactory.openSession();
			AppSession appSession = new AppSession();
			// The channel id is stored as the session's application id.
			appSession.setApplicationId(channelId);
			appSession.setDtcreated(dtcreated);
			appSession.setDtupdated(dtcreated);
			appSession.setRemoteAddress(remoteAddress);
			appSession.setUserAgent(userAgent);
			appSession.setTimeout(timeoutSeconds);
			// The channel record is loaded and checked in the same SqlSession before anything is
			// saved, so a wrong password writes nothing.
			if (!channelManager.verifyPassword(channelManager.getDao().getChannelById(session, channelId),
					channelPassword)) {
				throw new IntegrationException(ErrorMessage.CODE_AUTHENTICATION, ErrorMessage.TYPE_HOST_ERROR, "Incorrect ID or Password");
			}
			appSession = dao.saveAppSession(session, appSession);
			onOpen(appSession);
			session.commit();
			return appSession;
		} catch (IntegrationException e) {
			throw e;
		} catch (Exception e) {
			throw new IntegrationException(e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	@Override
	public List<ArchAppSession> closeSessionByToken(String token) throws IntegrationException {
		SqlSession session = null;
		try {
			session = sqlSessionFactory.openSession();

			List<AppSession> l = dao.getAppSessionByToken(session, token);
			// Returns an empty list, not null, when no session matches the token.
			List<ArchAppSession> r = new ArrayList<ArchAppSession>(2);

			if (l == null || l.isEmpty()) {
				onCloseSessionNotFound(null, token);
				return r;// no active session for this token
			}

			if (l != null) {
				// Each matching session is archived, deleted and reported to listeners in turn,
				// and all of them are committed together after the loop.
				for (AppSession s : l) {
					ArchAppSession arch = dao.insertArchAppSession(session, s);
					r.add(arch);
					dao.deleteAppSession(session, s.getId());
					onClose(s, arch);
				}
			}
			session.commit();
			return r;
		} catch (Exception e) {
			throw new IntegrationException(e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	public ChannelManager getChannelManager() {
		return channelManager;
	}

	public void setChannelManager(ChannelManager channelManager) {
		this.channelManager = channelManager;
	}

	@Override
	public void setDefaultTimeout(int timeoutSeconds) {
		// The int is boxed into the Integer field, so once set, this method can no longer bring
		// the timeout back to null.
		this.timeoutSeconds = timeoutSeconds;
	}

	@Override
	@Deprecated
	public int updateSession(String appSessionId, Date dtupdated, Integer lastSequence) throws IntegrationException {
		SqlSession sqlSession = null;
		try {
			sqlSession = sqlSessionFactory.openSession();
			// Builds a partial AppSession holding only the id, the update time and the last
			// sequence, and passes allValues=false to the DAO.
			AppSession s = new AppSession();
			s.setId(appSessionId);
			s.setDtupdated(dtupdated);
			s.setLastSequence(lastSequence);

			int r = dao.updateSession(sqlSession, s, false);
			sqlSession.commit();
			return r;
		} catch (Exception e) {
			throw new IntegrationException(e);
		} finally {
			if (sqlSession != null)
				sqlSession.close();
		}
	}

	@Override
	public boolean isTimeout(String token, Date dateTime) throws IntegrationException {
		try {
			AppSession s = getSessionByToken(token);
			return isTimeout(s, dateTime);
		} catch (IntegrationException e) {
			// Any error other than CODE_INTERNAL, such as a session not being found, is reported
			// as timed out. CODE_INTERNAL propagates to the caller.
			if (!ErrorMessage.CODE_INTERNAL.equals(e.getErrorMessage().getCode())) {
				return true;
			}
			throw e;
		}
	}

	@Override
	public boolean isTimeoutById(String sessionId, Date dateTime) throws IntegrationException {
		// An unknown id gives a null session, which isTimeout reports as timed out.
		AppSession s = getSession(sessionId);
		return isTimeout(s, dateTime);
	}

	@Override
	public boolean isTimeout(AppSession s, Date dateTime) {
		if (s == null)
			return true;
		if (s.getTimeout() == null) {
			return false; // no timeout
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(s.getDtupdated());

		Calendar c2 = Calendar.getInstance();
		c2.setTime(dateTime);

		// For example, with an update time of 10:00:00 and a timeout of 300, the deadline is
		// 10:05:00. A dateTime of exactly 10:05:00 is not timed out, but 10:05:01 is.
		c1.add(Calendar.SECOND, s.getTimeout());
		return c1.compareTo(c2) < 0;
	}

	@Override
	public void setAppSessionListener(AppSessionListener listener) {
		// A null listener is ignored.
		if (listener == null)
			return;
		synchronized (listeners) {
			listeners.put(listener.getName(), listener);
		}
	}

	@Override
	public AppSessionListener removeAppSessionListener(String name) {
		AppSessionListener listener;
		synchronized (listeners) {
			// Returns the removed listener, or null if no listener had that name.
			listener = listeners.remove(name);
		}

		return listener;
	}

	protected void onOpen(AppSession appSession) throws IntegrationException {
		// Callbacks run while the map lock is held, so registering or removing a listener waits
		// until notification finishes. Listeners are called in HashMap iteration order, not in the
		// order they were registered.
		synchronized (listeners) {
			for (AppSessionListener l : listeners.values()) {
				l.onOpen(appSession);
			}
		}
	}

	/**
	 * Unlike the open and close notifications, this one declares no checked exception, so
	 * closeSession and closeSessionByToken can call it freely before returning.
	 */
	public void onCloseSessionNotFound(String sessionId, String token) {
		synchronized (listeners) {
			for (AppSessionListener l : listeners.values()) {
				l.onCloseSessionNotFound(sessionId, token);
			}
		}
	}

	protected void onClose(AppSession deleted, ArchAppSession archAppSession) throws IntegrationException {
		synchronized (listeners) {
			for (AppSessionListener l : listeners.values()) {
				l.onClose(deleted, archAppSession);
			}
		}
	}

}
