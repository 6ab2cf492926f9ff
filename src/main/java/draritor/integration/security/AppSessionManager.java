/*
 * Contract for a service that opens, finds, updates, times out and closes application sessions.
 * Closing a session returns an ArchAppSession record, and the closed record can be fetched again
 * by id. Listeners are attached with setAppSessionListener and removed by name. The openSession
 * overloads differ in whether a creation date and a token are supplied.
 */
package draritor.integration.security;

import draritor.integration.error.IntegrationException;

import java.util.Date;
import java.util.List;

public interface AppSessionManager
{
	void setDefaultTimeout(int timeout);

	AppSession openSession(String applicationId, String remoteAddress, String userAgent, String token) throws IntegrationException;

	AppSession openSession(String applicationId, String remoteAddress, Date creationDate, String userAgent, String token) throws IntegrationException;

	AppSession openSession(String applicationId, String remoteAddress, String userAgent) throws IntegrationException;

	AppSession openSession(String applicationId, Date creationDate, String remoteAddress, String userAgent) throws IntegrationException;

	AppSession getSession(String sessionId);
	AppSession getSessionByToken(String token) throws IntegrationException;

	ArchAppSession closeSession(String sessionId) throws IntegrationException;
	/**
	 * A token can match several sessions, so one archive record per closed session is returned.
	 */
	List<ArchAppSession> closeSessionByToken(String token) throws IntegrationException;

	ArchAppSession getClosedSession(String sessionId);

	int deleteClosedSessions(Date beforeThisDateTime) throws IntegrationException;

	int updateSession(AppSession session, boolean allValues) throws IntegrationException;
	
	/**
	 * Updates only the last-activity date and sequence number of the session with this id.
	 */
	int updateSession(String sessionId, Date dtupdated, Integer lastSequence) throws IntegrationException;

	boolean isTimeout(String sessionId, Date now) throws IntegrationException;
	boolean isTimeoutById(String sessionId, Date now) throws IntegrationException;
	/**
	 * Works on a session the caller already holds, so it declares no IntegrationException.
	 */
	boolean isTimeout(AppSession session, Date now);
	
	void setAppSessionListener(AppSessionListener appSessionListener);
	
	/**
	 * Returns the listener removed under that name.
	 */
	AppSessionListener removeAppSessionListener(String name);
}
