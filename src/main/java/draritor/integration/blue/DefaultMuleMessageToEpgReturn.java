/*
 * Turns the return call from the EPG payment page, delivered as a Mule message, into a
 * RequestEpgReturnPage bound to a live application session. When the TXN_STATUS property is
 * absent, the URL-encoded body is parsed and its fields are added as inbound properties, so the
 * delegate converter sees form posts the same way it sees existing properties. The delegate,
 * configured in upper-case mode, maps inbound properties onto the page object, and the session is
 * then looked up from the MPARAM1 and MPARAM2 values.
 */
package draritor.integration.blue;

import draritor.integration.blue.domain.RequestEpgReturnPage;
import draritor.integration.converter.mule.EpgDateStringToDate;
import draritor.integration.converter.mule.MuleInboundPropertiesToObject;
import draritor.integration.error.ErrorMessage;
import draritor.integration.error.IntegrationException;
import draritor.integration.io.StringReadAll;
import draritor.integration.security.AppSession;
import draritor.integration.security.AppSessionManager;
import draritor.integration.urlgen.UrlQueryStringParser;
import draritor.util.SystemWideContext;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mule.api.MuleMessage;
import org.mule.api.transport.PropertyScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultMuleMessageToEpgReturn implements MuleMessageToEpgReturn {

	private static final Logger log = LoggerFactory.getLogger(DefaultMuleMessageToEpgReturn.class);
	private final MuleInboundPropertiesToObject delegate;
	private AppSessionManager appSessionManager;
	private boolean forceUrlDecoding;
	private final StringReadAll payloadReader;
	
	public DefaultMuleMessageToEpgReturn() {
		super();
		// Conversion failures become null fields rather than exceptions, and String-to-Date fields
		// go through EpgDateStringToDate.
		delegate = new MuleInboundPropertiesToObject()
			.convertToNullOnConversionFailure( true )
			.mode( MuleInboundPropertiesToObject.MODE_UPPER_CASE )
			.registerConverter( String.class, Date.class, new EpgDateStringToDate() );
		payloadReader = new StringReadAll();
	}

	/**
	 * Resolved lazily from SystemWideContext on first use unless already set; later calls reuse
	 * the same manager.
	 */
	protected AppSessionManager appSessionManager() {
		if ( appSessionManager == null )
			appSessionManager = (AppSessionManager) SystemWideContext.get( AppSessionManager.class );
		return appSessionManager;
	}

	protected AppSession getCurrentAppSession(MuleMessage message) throws IntegrationException {
		// The session token is MPARAM1 immediately followed by MPARAM2, so "AB" and "12" give
		// "AB12".
		String token = 
			String.valueOf((Object) message.getInboundProperty("MPARAM1")) + 
			String.valueOf((Object) message.getInboundProperty("MPARAM2")); 
		AppSession s = appSessionManager().getSessionByToken(token);
		if (s == null) {
			throw new IntegrationException(ErrorMessage.CODE_SESSION_TIMEOUT, ErrorMessage.TYPE_HOST_ERROR, "Session not found");
		}
		// An expired session is closed before the error is thrown. A failure while closing is only
		// logged, so the caller gets the same timeout error for missing and expired sessions.
		if (appSessionManager().isTimeout(s, new Date())) {
			try {
				appSessionManager().closeSession(s.getId());
			} catch (Throwable t) {
				log.error("Failed closing application session", t);
			}
			throw new IntegrationException(ErrorMessage.CODE_SESSION_TIMEOUT, ErrorMessage.TYPE_HOST_ERROR, "Session not found");
		}
		return s;
	}
	
	@Override
	public RequestEpgReturnPage convert(MuleMessage message) throws IntegrationException {
		
		// make sure the output is HTML
		message.setProperty("Content-Type", "text/html", PropertyScope.INBOUND);
		message.setProperty("Content-Type", "text/html", PropertyScope.OUTBOUND);
		
		// TXN_STATUS being present means the fields already arrived as properties; otherwise the
		// body is read as a URL query string. Example: "TXN_STATUS=00&A=1&A=2" adds
		// TXN_STATUS="00" and A="1".
		if ( message.getInboundProperty("TXN_STATUS") == null ) {
			try {
				String payload = payloadReader.readAll( message.getPayload(InputStream.class) );
				Map<String, String[]> parameters = UrlQueryStringParser.parseUrlQueryString( payload );
				Map<String, Object> simpleParams = new HashMap<String, Object>();
				for ( String k : parameters.keySet() ) {
					String[] v = parameters.get(k);
					if ( v != null )
						simpleParams.put(k, v[0]); // take first value only
				}
				if ( simpleParams.size() > 0 )
					message.addProperties(simpleParams, PropertyScope.INBOUND);
			} catch (Exception e) {
				// Body read and parse errors are wrapped, so the caller sees only
				// IntegrationException.
				throw new IntegrationException(e);
			} 
		}
		
		// Conversion runs before the session check, so a session failure discards the converted
		// page.
		RequestEpgReturnPage r = delegate.convert(message, RequestEpgReturnPage.class);
		r.setAppSession( getCurrentAppSession(message) );
		
		return r;
		
	}
	
	/**
	 * Registering here lets RequestToEpgReturnTransformer find this instance when it has no
	 * converter injected.
	 */
	public void setSystemWide(boolean systemWide) {
		if ( systemWide )
			SystemWideContext.put(MuleMessageToEpgReturn.class, this);
	}

	public boolean isForceUrlDecoding() {
		return forceUrlDecoding;
	}
	
	/**
	 * The flag is passed on to the delegate, which does the decoding; the field only backs the
	 * getter.
	 */
	public void setForceUrlDecoding(boolean forceUrlDecoding) {
		this.forceUrlDecoding = forceUrlDecoding;
		delegate.forceUrlDecoding(forceUrlDecoding);
	}
	
}
