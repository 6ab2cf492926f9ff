/*
 * Contract for building an instance of a requested class from a Mule message.
 */
package draritor.integration.converter.mule;

import draritor.integration.error.IntegrationException;

import org.mule.api.MuleMessage;

public interface MessagePayloadToObject {

	public <T> T convert(MuleMessage message, Class<T> targetCls) throws IntegrationException;
}
