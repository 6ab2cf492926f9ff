package draritor.mybatis;

import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Keeps one open SqlSession per owner and thread: opened on the first getSqlSession and reused
 * until closeSqlSession. commit and rollback are forced, so they reach the database even when the
 * owner wrote through the session's connection, which MyBatis does not see as a change.
 */
public class SqlSessionHolder {

	private SqlSessionFactory sqlSessionFactory;

	private final ThreadLocal<Map<Object, SqlSession>> sessions = new ThreadLocal<Map<Object, SqlSession>>() {
		@Override
		protected Map<Object, SqlSession> initialValue() {
			return new IdentityHashMap<Object, SqlSession>();
		}
	};

	public SqlSession getSqlSession(Object owner) {
		Map<Object, SqlSession> owned = sessions.get();
		SqlSession session = owned.get(owner);
		if (session == null) {
			session = sqlSessionFactory.openSession();
			owned.put(owner, session);
		}
		return session;
	}

	public void commit(Object owner) {
		SqlSession session = sessions.get().get(owner);
		if (session != null)
			session.commit(true);
	}

	public void rollback(Object owner) {
		SqlSession session = sessions.get().get(owner);
		if (session != null)
			session.rollback(true);
	}

	public void closeSqlSession(Object owner) {
		SqlSession session = sessions.get().remove(owner);
		if (session != null)
			session.close();
	}

	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}
}
