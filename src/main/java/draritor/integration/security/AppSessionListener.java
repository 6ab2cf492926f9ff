/*
 * Callbacks a session manager invokes on open, on close, and on a close request for an unknown
 * session. getName identifies a listener for removal.
 */
package draritor.integration.security;

import draritor.integration.error.IntegrationException;

public interface AppSessionListener
{
	public String getName();
	public void onOpen(AppSession el) throws IntegrationException;
	public void onClose(AppSession el, ArchAppSession arch) throws IntegrationException;
	public void onCloseSessionNotFound(String sessionId, String token);
	public void setListenTo(AppSessionManager appSessionManager);
}
