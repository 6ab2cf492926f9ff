package draritor.integration.blue;

import draritor.integration.blue.domain.RequestEpgReturnPage;
import draritor.integration.error.IntegrationException;

import org.mule.api.MuleMessage;

/**
 * 
 * Convert MuleMessage to RequestEpgReturnPage
 * 
 * <p>Example:
 * <pre>
 * {@code
 * 
 * <mule:set-variable variableName="request" value="#[ payload ]" doc:name="Set Variable" />
 * <custom-transformer 
 *   class="draritor.integration.blue.RequestToEpgReturnTransformer" 
 *   doc:name="Java">
 *   <!-- MuleMessageToEpgReturn - optional, null default
 *   <spring:property name="converter" ref="MuleMessageToEpgReturnBean" />
 *   -->
 * </custom-transformer>
 * 
 * }
 * </pre>
 * </p>
 * 
 * @see draritor.integration.blue.DefaultMuleMessageToEpgReturn
 * @see draritor.integration.blue.domain.RequestEpgReturnPage
 * 
 */
public interface MuleMessageToEpgReturn {

	/**
	 * Implementations report bad input or a missing session as IntegrationException.
	 * RequestToEpgReturnTransformer returns it as the payload.
	 */
	public RequestEpgReturnPage convert(MuleMessage message) throws IntegrationException;
	
}
