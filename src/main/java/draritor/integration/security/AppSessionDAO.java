/*
 * Declares the persistence operations for live and archived application sessions. Each operation
 * takes the caller's MyBatis SqlSession, so the caller owns the transaction. A session is saved,
 * found by id or token, updated, copied to an archive record and deleted. The audit-hash digester,
 * id generator and token generator are injected through setters.
 */
package draritor.integration.security;

import draritor.integration.idgen.IdGenerator;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

public interface AppSessionDAO
{
	void setAuditHashDigester(Digester digester);
	Digester getAuditHashDigester();

	AppSession saveAppSession(SqlSession sqlSession, String applicationId, String remoteAddress, String userAgent, int timeout);
	
	AppSession saveAppSession(SqlSession sqlSession, String applicationId, Date creationDate, String remoteAddress, String userAgent, int timeout);
	
	AppSession saveAppSession(SqlSession sqlSession, String applicationId, Date dtcreated, Date dtupdated, String remoteAddress, String userAgent, int timeout);
	
	AppSession saveAppSession(SqlSession sqlSession, AppSession el);

	int deleteAppSession(SqlSession sqlSession, String sessionId);
	
	/**
	 * Archiving copies the session into an archive record; it is separate from deleteAppSession,
	 * which removes the live row.
	 */
	ArchAppSession insertArchAppSession(SqlSession sqlSession, AppSession el);
	
	ArchAppSession insertArchAppSession(SqlSession sqlSession, AppSession el, Date dtarchived);
	
	int deleteArchAppSession(SqlSession sqlSession, String sessionId);
	int deleteArchAppSession(SqlSession sqlSession, Date beforeThisDateTime);

	AppSession getAppSession(SqlSession sqlSession, String sessionId); 
	/**
	 * Several sessions may share a token, so a list is returned.
	 */
	List<AppSession> getAppSessionByToken(SqlSession sqlSession, String token);

	ArchAppSession getArchAppSession(SqlSession sqlSession, String sessionId); 
	
	/**
	 * allValues selects a full-row update over one limited to set fields.
	 */
	int updateSession(SqlSession sqlSession, AppSession session, boolean allValues);

	void setIdGenerator(IdGenerator<String> idGen);

	void setTokenGenerator(Digester tokenGenerator);
}
