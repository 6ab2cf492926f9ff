/*
 * Maps inbound properties of a Mule message onto the three Blue request objects. Each populate
 * reads fixed property names (hash, PaymentCode, stan, type, trxdate, Origin, User-Agent, plus
 * amount and trxref for notifications and reversals), turns them into text and hands them to the
 * domain setters, which parse dates and amounts themselves. Any failure, whether from a setter or
 * a number parse, is logged and rethrown as an IntegrationException whose code tells which request
 * kind failed.
 */
package draritor.integration.blue;

import draritor.integration.blue.domain.OrderInquiryRequest;
import draritor.integration.blue.domain.PaymentNotificationRequest;
import draritor.integration.blue.domain.ReversalRequest;
import draritor.integration.error.ErrorMessage;
import draritor.integration.error.IntegrationException;
import draritor.integration.security.Digester;

import org.mule.api.MuleMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultBlueRequestToDomain implements BlueRequestToDomain<MuleMessage> {

	private static final Logger log = LoggerFactory.getLogger(DefaultBlueRequestToDomain.class);
	
	private Digester digester;

	public void populate(MuleMessage message, OrderInquiryRequest domain) throws IntegrationException {
		
		try {
			// The cast to Object selects String.valueOf(Object), so an absent inbound property
			// becomes the text "null" instead of raising an exception, and the setters see that
			// text rather than a Java null.
			domain.setHash(String.valueOf((Object) message.getInboundProperty("hash")));
			domain.setPaymentCode(String.valueOf((Object) message.getInboundProperty("PaymentCode")));
			domain.setStan(String.valueOf((Object) message.getInboundProperty("stan")));
			domain.setType(String.valueOf((Object) message.getInboundProperty("type")));
			// If the domain's string-to-date setter throws, the catch below reports it as an
			// invalid request format.
			domain.setTrxdateFromString(String.valueOf((Object) message.getInboundProperty("trxdate")));
			domain.setRemoteAddress(String.valueOf((Object) message.getInboundProperty("Origin")));
			
			domain.setUserAgent(String.valueOf((Object) message.getInboundProperty("User-Agent")));

		} catch (Throwable e) {
			log.error("Unexpected", e);
			throw new IntegrationException(ErrorMessage.CODE_BLUE_REQ_ORDER_INQ, ErrorMessage.TYPE_BLUE, "Invalid request format", e);
		}
	}

	public void populate(MuleMessage message, PaymentNotificationRequest domain) throws IntegrationException {
		try {
			domain.setHash(String.valueOf((Object) message.getInboundProperty("hash")));
			domain.setPaymentCode(String.valueOf((Object) message.getInboundProperty("PaymentCode")));
			domain.setStan(String.valueOf((Object) message.getInboundProperty("stan")));
			domain.setAmountFromString(String.valueOf((Object) message.getInboundProperty("amount")));
			// trxref must be a decimal long. A missing property yields the text "null", which
			// Long.parseLong rejects, so the message fails as an invalid format; for example
			// "000123" becomes 123.
			domain.setTrxref(Long.parseLong(String.valueOf((Object) message.getInboundProperty("trxref"))));
			domain.setType(String.valueOf((Object) message.getInboundProperty("type")));
			domain.setTrxdateFromString(String.valueOf((Object) message.getInboundProperty("trxdate")));
			domain.setRemoteAddress(String.valueOf((Object) message.getInboundProperty("Origin")));
			domain.setUserAgent(String.valueOf((Object) message.getInboundProperty("User-Agent")));
		} catch (Throwable e) {
			log.error("Unexpected", e);
			// Same wrapping as the inquiry path but with the payment-notification error code, so
			// callers can tell which request kind was malformed.
			throw new IntegrationException(ErrorMessage.CODE_BLUE_REQ_PAYMENT_NOTIF, ErrorMessage.TYPE_BLUE, "Invalid request format", e);
		}
	}

	@Override
	public void populate(MuleMessage message, ReversalRequest domain) throws IntegrationException {
		try {
			domain.setHash(String.valueOf((Object) message.getInboundProperty("hash")));
			domain.setPaymentCode(String.valueOf((Object) message.getInboundProperty("PaymentCode")));
			domain.setStan(String.valueOf((Object) message.getInboundProperty("stan")));
			domain.setAmountFromString(String.valueOf((Object) message.getInboundProperty("amount")));
			// Reversals read the same properties as payment notifications and apply the same
			// trxref rule; only the error code differs.
			domain.setTrxref(Long.parseLong(String.valueOf((Object) message.getInboundProperty("trxref"))));
			domain.setType(String.valueOf((Object) message.getInboundProperty("type")));
			domain.setTrxdateFromString(String.valueOf((Object) message.getInboundProperty("trxdate")));
			domain.setRemoteAddress(String.valueOf((Object) message.getInboundProperty("Origin")));
			domain.setUserAgent(String.valueOf((Object) message.getInboundProperty("User-Agent")));
		} catch (Throwable e) {
			log.error("Unexpected", e);
			throw new IntegrationException(ErrorMessage.CODE_BLUE_REQ_REVERSAL, ErrorMessage.TYPE_BLUE, "Invalid request format", e);
		}
	}
	@Override
	public Digester getDigester() {
		return digester;
	}

	@Override
	public void setDigester(Digester digester) {
		this.digester = digester;
	}

}
