package draritor.integration.blue.domain;

import java.io.Serializable;

/**
 * Returned by BluePaymentManager, which the calling application implements.
 */
public class PaymentNotificationResponse implements Serializable {
	private static final long serialVersionUID = 1L;
}
