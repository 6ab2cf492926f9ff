/*
 * Contract for the three payment operations of the Blue channel: order inquiry, payment
 * notification and reversal. Each takes a request domain object and returns a response object.
 */
package draritor.integration.blue;

import draritor.integration.blue.domain.OrderInquiryRequest;
import draritor.integration.blue.domain.OrderInquiryResponse;
import draritor.integration.blue.domain.PaymentNotificationRequest;
import draritor.integration.blue.domain.PaymentNotificationResponse;
import draritor.integration.blue.domain.ReversalRequest;
import draritor.integration.blue.domain.ReversalResponse;

public interface BluePaymentManager {

	/**
	 * Default reversal reason text, kept as a constant next to the reason's get and set pair.
	 */
	String DEFAULT_REVERSAL_REASON = "B-LUE REVERSAL";
	
	public OrderInquiryResponse orderInquiry(OrderInquiryRequest request);

	public PaymentNotificationResponse paymentNotification(PaymentNotificationRequest request);

	public ReversalResponse reversal(ReversalRequest request);
	
	public String getReversalReason();

	public void setReversalReason(String reversalReason);

}
