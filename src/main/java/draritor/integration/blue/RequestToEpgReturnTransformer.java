/*
 * Mule transformer that replaces the message with the RequestEpgReturnPage built by a
 * MuleMessageToEpgReturn. The converter is either injected or looked up in SystemWideContext on
 * first use, which is where DefaultMuleMessageToEpgReturn registers itself when marked
 * system-wide.
 */
package draritor.integration.blue;

import draritor.integration.error.IntegrationException;
import draritor.util.SystemWideContext;

import org.mule.api.MuleMessage;
import org.mule.api.transformer.TransformerException;
import org.mule.transformer.AbstractMessageTransformer;

/**
 * 
 * <p>Example:
 * <pre>
 * {@code
 * 
 * <mule:set-variable variableName="request" value="#[ payload ]" doc:name="Set Variable" />
 * <custom-transformer class="draritor.integration.blue.RequestToEpgReturnTransformer" doc:name="Java">
 *   <!-- MuleMessageToEpgReturn - optional, null default -->
 *   <spring:property name="converter" ref="MuleMessageToEpgReturnBean" />
 * </custom-transformer>
 * 
 * }
 * </pre>
 * </p>
 * 
 * @see MuleMessageToEpgReturn
 * 
 */
public class RequestToEpgReturnTransformer extends AbstractMessageTransformer {

	/**
	 * Volatile, so a converter resolved or set on one thread is seen by the others.
	 */
	private volatile MuleMessageToEpgReturn converter = null;
	
	@Override
	public Object transformMessage(MuleMessage message, String outputEncoding)
			throws TransformerException {
		
		try {
			return converter().convert(message);
		} catch (IntegrationException e) {
			// A conversion failure is not thrown. The IntegrationException itself becomes the
			// result, so later flow steps must check the payload type.
			return e;
		}
		
	}

	protected MuleMessageToEpgReturn converter() {
		if ( converter == null )
			converter = (MuleMessageToEpgReturn) SystemWideContext.get( MuleMessageToEpgReturn.class );
		return converter;
	}
	
	/**
	 * Optional
	 * 
	 * @return MuleMessageToEpgReturn
	 */
	public MuleMessageToEpgReturn getConverter() {
		return converter;
	}

	public void setConverter(MuleMessageToEpgReturn converter) {
		this.converter = converter;
	}
	
}
