/*
 * Implements AppSessionDAO on MyBatis mappers fetched from the caller's SqlSession on every call,
 * so it holds no connection and commits nothing itself. The save overloads fill in dates and
 * funnel into saveAppSession(SqlSession, AppSession), which assigns an id and an optional token
 * before inserting. Archiving copies a live session into an ArchAppSession and stamps it with an
 * audit hash from the configured digester. The generator and digester fields are plain,
 * unsynchronized references replaced through setters.
 */
package draritor.integration.security;

import draritor.integration.idgen.IdGenerator;
import draritor.integration.idgen.TimeRandomPkGenerator;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

public class AppSessionDAOImpl implements AppSessionDAO
{
	/**
	 * Shared default that instances use until setIdGenerator replaces it.
	 */
	public static final IdGenerator<String> APP_SESSION_ID_GENERATOR = new TimeRandomPkGenerator();
	
	private IdGenerator<String> idGenerator = APP_SESSION_ID_GENERATOR;
	private Digester digester = new DefaultDigester();
	/**
	 * While null, saved sessions get no token.
	 */
	private Digester tokenGenerator = null;
	
	@Override
	public AppSession saveAppSession(SqlSession sqlSession, String applicationId, String remoteAddress, String userAgent, int timeout)
	{
		// A session opened now gets this one instant as both its created and its updated date.
		Date creationDate = new Date();
		return saveAppSession(sqlSession, applicationId, creationDate, remoteAddress, userAgent, timeout);
	}

	@Override
	public AppSession saveAppSession(SqlSession sqlSession, String applicationId, Date creationDate, String remoteAddress, String userAgent, int timeout)
	{
		// Passing creationDate twice starts a new session with dtupdated equal to dtcreated.
		return saveAppSession(sqlSession, applicationId, creationDate, creationDate, remoteAddress, userAgent, timeout);
	}

	@Override
	public AppSession saveAppSession(SqlSession sqlSession, String applicationId, Date dtcreated, Date dtupdated, String remoteAddress, String userAgent,
			int timeout)
	{
		AppSession el = new AppSession();
		el.setApplicationId(applicationId);
		el.setDtcreated(dtcreated);
		el.setDtupdated(dtupdated);
		el.setRemoteAddress(remoteAddress);
		el.setUserAgent(userAgent);
		el.setTimeout(timeout);
		// Delegating keeps id and token assignment in a single place.
		return saveAppSession(sqlSession, el);
	}

	@Override
	public int deleteAppSession(SqlSession sqlSession, String sessionId)
	{
		AppSessionMapper m = sqlSession.getMapper(AppSessionMapper.class);
		// Returns the affected row count, 0 when no session has that id.
		return m.deleteByPrimaryKey(sessionId);
	}

	@Override
	public ArchAppSession insertArchAppSession(SqlSession sqlSession, AppSession el)
	{
		// The archive time defaults to the current instant.
		return insertArchAppSession(sqlSession, el, new Date());
	}

	@Override
	public ArchAppSession insertArchAppSession(SqlSession sqlSession, AppSession el, Date dtarchived)
	{
		ArchAppSessionMapper m = sqlSession.getMapper(ArchAppSessionMapper.class);
		ArchAppSession arch = new ArchAppSession();
		arch.setId(el.getId());
		arch.setApplicationId(el.getApplicationId());
		arch.setDtcreated(el.getDtcreated());
		arch.setDtupdated(el.getDtupdated());
		arch.setTimeout(el.getTimeout());
		arch.setLastSequence(el.getLastSequence());
		arch.setRemoteAddress(el.getRemoteAddress());
		arch.setUserAgent(el.getUserAgent());
		arch.setDtarchived(dtarchived);
		// Set after every other field is copied, because calculateHash runs on the populated
		// record.
		arch.setAuditHash(arch.calculateHash(digester));
		// The archive row reuses the live session's id; the live row is not removed here, and
		// callers must call deleteAppSession for that.
		m.insert(arch);
		return arch;
	}

	@Override
	public int deleteArchAppSession(SqlSession sqlSession, String sessionId)
	{
		ArchAppSessionMapper m = sqlSession.getMapper(ArchAppSessionMapper.class);
		return m.deleteByPrimaryKey(sessionId);
	}

	@Override
	public int deleteArchAppSession(SqlSession sqlSession, Date beforeThisDateTime)
	{
		ArchAppSessionMapper m = sqlSession.getMapper(ArchAppSessionMapper.class);
		ArchAppSessionExample example = new ArchAppSessionExample();
		// Filters on creation date, not archive date: a session created yesterday and archived
		// today matches a cutoff of this morning.
		example.createCriteria().andDtcreatedLessThan(beforeThisDateTime);
		return m.deleteByExample(example);
	}

	@Override
	public AppSession getAppSession(SqlSession sqlSession, String sessionId)
	{
		return sqlSession.getMapper(AppSessionMapper.class).selectByPrimaryKey(sessionId);
	}
	
	@Override
	public ArchAppSession getArchAppSession(SqlSession sqlSession, String sessionId)
	{
		return sqlSession.getMapper(ArchAppSessionMapper.class).selectByPrimaryKey(sessionId);
	}
	

	@Override
	public AppSession saveAppSession(SqlSession sqlSession, AppSession el)
	{
		AppSessionMapper m = sqlSession.getMapper(AppSessionMapper.class);
		// A caller-supplied id is kept; only a null id is replaced by a generated one.
		if (el.getId()==null)
			el.setId(idGenerator.generate());
		if (tokenGenerator != null) {
			// The token is computed after the id is assigned, just before the insert.
			el.setToken(tokenGenerator.getDigestValue(el.getPlainValueToDigest()));
		}
		m.insert(el);
		return el;
	}

	@Override
	public Digester getAuditHashDigester()
	{
		return digester;
	}

	@Override
	public void setAuditHashDigester(Digester digester)
	{
		this.digester = digester;
	}

	@Override
	public int updateSession(SqlSession sqlSession, AppSession el, boolean allValues)
	{
		AppSessionMapper m = sqlSession.getMapper(AppSessionMapper.class);
		// true writes every column; false uses the selective update, which in MyBatis-generated
		// mappers skips null properties.
		if (allValues)
			return m.updateByPrimaryKey(el);
		else
			return m.updateByPrimaryKeySelective(el);
	}

	@Override
	public List<AppSession> getAppSessionByToken(SqlSession sqlSession, String token)
	{
		AppSessionMapper m = sqlSession.getMapper(AppSessionMapper.class);
		AppSessionExample mex = new AppSessionExample();
		mex.createCriteria().andTokenEqualTo(token);
		return m.selectByExample(mex);
	}

	@Override
	public void setIdGenerator(IdGenerator<String> idGen)
	{
		this.idGenerator = idGen;
	}

	@Override
	public void setTokenGenerator(Digester tokenGenerator)
	{
		this.tokenGenerator = tokenGenerator;
		
	}
}
