package draritor.integration.error;

import java.io.Serializable;

/**
 * Error message of request/response transaction.<br>
 * Error response code values:
 * <ul>
 * <li>000 = Success / Unknown error</li>
 * <li>001 = Client's session timeout. Forcing client to do login again</li>
 * <li>002 = Data not found</li>
 * <li>003 = Failed authenticating request/response transaction</li>
 * <li>101 = Host error. No routing information for specific network</li>
 * <li>201 = B-Lue Error: Order Inquiry request send error</li>
 * <li>202 = B-Lue Error: Payment Notification request send error</li>
 * <li>203 = B-Lue Error: Reversal request send error</li>
 * <li>500 = Internal error (Integration internal error, such as xml transformation, etc)</li>
 * </ul>
 *
 */
public class ErrorMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String type;
	private String text;

	/**
	 * Codes are kept as three-digit strings, so the leading zeros are part of each value.
	 */
	public static final String CODE_SUCCESS_OR_UNKNOWN = "000";
	public static final String CODE_SESSION_TIMEOUT = "001";
	public static final String CODE_DATA_NOT_FOUND = "002";
	public static final String CODE_AUTHENTICATION = "003";
	public static final String CODE_HOST_ERROR_NO_ROUTING = "101";
	public static final String CODE_BLUE_REQ_ORDER_INQ = "201";
	public static final String CODE_BLUE_REQ_PAYMENT_NOTIF = "202";
	public static final String CODE_BLUE_REQ_REVERSAL = "203";
	public static final String CODE_INTERNAL = "500";

	/**
	 * These TYPE_ and TEXT_ fields are not final, so reassigning one changes the defaults of every
	 * message built afterwards.
	 */
	public static String TYPE_SUCCESS = "Success";
	public static String TYPE_BLUE = "B-Lue";
	public static String TYPE_HOST_ERROR = "Host Error Response";
	public static String TYPE_INTERNAL = "Internal";

	public static String TEXT_SUCCESS = "SUCCESS";

	/**
	 * The no-arg form is the success message: code "000", type "Success", text "SUCCESS".
	 */
	public ErrorMessage() {
		this(CODE_SUCCESS_OR_UNKNOWN, TYPE_SUCCESS, TEXT_SUCCESS);
	}

	/**
	 * A text-only message is always classed as internal, code "500", whatever the text says.
	 */
	public ErrorMessage(final String text) {
		this(CODE_INTERNAL, TYPE_INTERNAL, text);
	}

	public ErrorMessage(final String code, final String type, final String text) {
		this.code = code;
		this.type = type;
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}

}
