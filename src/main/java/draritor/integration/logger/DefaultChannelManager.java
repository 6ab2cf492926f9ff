/*
 * Wraps each channel operation in its own MyBatis session opened from sqlSessionFactory, delegates
 * the work to dao, commits after the write operations and closes the session in finally. Every
 * failure, including Errors, is rethrown as IntegrationException. The password methods either
 * digest through passwordDigester or, when no digester is set, fall back to comparing stored and
 * given strings directly.
 */
package draritor.integration.logger;

import draritor.integration.error.IntegrationException;
import draritor.security.authentication.UserPasswordDigester;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

public class DefaultChannelManager implements ChannelManager {
	/**
	 * Defaults to ChannelDAOImpl; setDao replaces it, and every later call uses the replacement.
	 */
	private ChannelDAO dao = new ChannelDAOImpl();
	/**
	 * Has no default and must be set before any data method, since openSession is called outside
	 * the try and a null field would throw an unwrapped NullPointerException.
	 */
	private SqlSessionFactory sqlSessionFactory;
	/**
	 * Optional; null switches saving to leave the password untouched and verification to direct
	 * string comparison.
	 */
	private UserPasswordDigester passwordDigester;

	@Override
	public void saveChannel(Channel c) throws IntegrationException {
		SqlSession s = sqlSessionFactory.openSession();
		try {
			dao.saveChannel(s, c);
			// The commit must precede close; otherwise the session is closed with the insert still
			// uncommitted.
			s.commit();
		} catch (Throwable t) {
			// If dao or commit throws, commit is skipped, so the finally close ends the session
			// without committing.
			throw new IntegrationException(t);
		} finally {
			s.close();
		}
	}

	@Override
	public int deleteChannel(String id) throws IntegrationException {
		SqlSession s = sqlSessionFactory.openSession();
		try {
			// The dao's returned count is held until after commit so it reflects a committed
			// delete.
			int r = dao.deleteChannel(s, id);
			s.commit();
			return r;
		} catch (Throwable t) {
			throw new IntegrationException(t);
		} finally {
			s.close();
		}
	}

	@Override
	public int deleteChannelCascadeLogsAndActivities(String id)
			throws IntegrationException {
		SqlSession s = sqlSessionFactory.openSession();
		try {
			// The channel and its related rows are removed within one session, so the single
			// commit covers the whole cascade.
			int r = dao.deleteChannelCascadeLogsAndActivities(s, id);
			s.commit();
			return r;
		} catch (Throwable t) {
			throw new IntegrationException(t);
		} finally {
			s.close();
		}
	}

	@Override
	public Channel getChannelById(String id) throws IntegrationException {
		SqlSession s = sqlSessionFactory.openSession();
		try {
			// Reads need no commit; the session is still closed in finally.
			return dao.getChannelById(s, id);
		} catch (Throwable t) {
			throw new IntegrationException(t);
		} finally {
			s.close();
		}
	}

	@Override
	public List<Channel> getChannelsByName(String name)
			throws IntegrationException {
		SqlSession s = sqlSessionFactory.openSession();
		try {
			return dao.getChannelsByName(s, name);
		} catch (Throwable t) {
			throw new IntegrationException(t);
		} finally {
			s.close();
		}
	}

	@Override
	public ChannelDAO getDao() {
		return dao;
	}

	public void setDao(ChannelDAO dao) {
		this.dao = dao;
	}

	public SqlSessionFactory getSqlSessionFactory() {
		return sqlSessionFactory;
	}

	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	@Override
	public void saveChannel(Channel c, String plainPassword)
			throws IntegrationException {
		// Both must be non-null, so a null plainPassword keeps whatever password c already holds.
		if (plainPassword != null && passwordDigester != null) {
			c.setPassword(passwordDigester.digestPassword(plainPassword));
		}
		// Reuses the one-argument save so the digested channel gets the same commit and error
		// handling.
		saveChannel(c);
	}

	@Override
	public boolean verifyPassword(String id, String plainPassword)
			throws IntegrationException {
		return verifyPassword(getChannelById(id), plainPassword);
	}

	public UserPasswordDigester getPasswordDigester() {
		return passwordDigester;
	}

	public void setPasswordDigester(UserPasswordDigester passwordDigester) {
		this.passwordDigester = passwordDigester;
	}

	@Override
	public boolean verifyPassword(Channel c, String plainPassword)
			throws IntegrationException {
		// Without a digester, two nulls verify true, exactly one null gives false, and otherwise
		// equals decides: stored "abc" with "abc" gives true.
		if (passwordDigester == null) {
			String savedPassword = c.getPassword();
			if (plainPassword != null) {
				if (savedPassword != null) {
					return savedPassword.equals(plainPassword);
				} else {
					return false;
				}
			} else {
				if (savedPassword == null) {
					return true;
				} else {
					return false;
				}
			}
		}
		return passwordDigester.verify(c, plainPassword);
	}

}
