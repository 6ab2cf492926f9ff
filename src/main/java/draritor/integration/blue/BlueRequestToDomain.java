/*
 * Contract for filling Blue request domain objects from an incoming message of type M. There is
 * one populate overload per request kind, each failing with IntegrationException when the message
 * cannot be mapped, and the contract also carries a Digester.
 */
package draritor.integration.blue;

import draritor.integration.blue.domain.OrderInquiryRequest;
import draritor.integration.blue.domain.PaymentNotificationRequest;
import draritor.integration.blue.domain.ReversalRequest;
import draritor.integration.error.IntegrationException;
import draritor.integration.security.Digester;

public interface BlueRequestToDomain<M> {
	
	public void populate(M message, OrderInquiryRequest domain) throws IntegrationException;

	public void populate(M message, PaymentNotificationRequest domain) throws IntegrationException;
	
	public void populate(M message, ReversalRequest domain) throws IntegrationException;
	
	public Digester getDigester();
	
	public void setDigester(Digester digester);
	
}
