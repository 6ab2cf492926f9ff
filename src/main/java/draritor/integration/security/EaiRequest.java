/*
 * Lets a request object carry the AppSession it belongs to.
 */
package draritor.integration.security;

public interface EaiRequest {
	
	public AppSession getAppSession();
	
	public void setAppSession(AppSession appSession);
}
