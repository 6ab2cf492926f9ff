/*
 * Carries one or more ErrorMessage records alongside the usual exception message and cause chain.
 * Every constructor except the no-argument one builds a primary ErrorMessage and puts it first in
 * the list. addErrorMessage appends further records and becomes the primary one only while none is
 * set. getMessage falls back to the primary record's text when the exception was built without a
 * message string.
 */
package draritor.integration.error;

import java.util.LinkedList;
import java.util.List;

public class IntegrationException extends Exception {
	private static final long serialVersionUID = 1L;
	private ErrorMessage errorMessage;
	private final List<ErrorMessage> allErrorMessages = new LinkedList<ErrorMessage>();

	public IntegrationException(final Throwable cause) {
		super(cause);
		// The record gets code "500" and type "Internal" through ErrorMessage's one-argument
		// constructor; a null cause throws NullPointerException here.
		errorMessage = new ErrorMessage(cause.getLocalizedMessage());
		allErrorMessages.add(errorMessage);
	}

	public IntegrationException(final String errorMessage, final Throwable cause) {
		super(errorMessage, cause);
		this.errorMessage = new ErrorMessage(errorMessage);
		allErrorMessages.add(this.errorMessage);
	}

	public IntegrationException(final String errorCode, final String type, final String errorMessage) {
		super(errorMessage);
		this.errorMessage = new ErrorMessage(errorCode, type, errorMessage);
		allErrorMessages.add(this.errorMessage);
	}

	public IntegrationException(final String errorCode, final String type, final String errorMessage, final Throwable cause) {
		super(errorMessage, cause);
		this.errorMessage = new ErrorMessage(errorCode, type, errorMessage);
		allErrorMessages.add(this.errorMessage);
	}

	/**
	 * Leaves errorMessage null and the list empty, so the first non-null addErrorMessage call
	 * supplies the primary record.
	 */
	public IntegrationException() {
		super();
	}

	public ErrorMessage getErrorMessage() {
		return errorMessage;
	}

	public ErrorMessage[] getAllErrorMessages() {
		// Copies the list into a new array in insertion order, with the primary record first when
		// a constructor set it.
		return allErrorMessages.toArray(new ErrorMessage[allErrorMessages.size()]);
	}

	public IntegrationException addErrorMessage(final String errorCode, final String type, final String errorMessage) {
		return addErrorMessage(new ErrorMessage(errorCode, type, errorMessage));
	}

	public IntegrationException addErrorMessage(final ErrorMessage errorMessage) {
		// Null records are ignored; every path returns this so calls can be chained.
		if (errorMessage == null) {
			return this;
		}
		allErrorMessages.add(errorMessage);
		if (this.errorMessage == null) {
			this.errorMessage = errorMessage;
		}
		return this;
	}

	@Override
	public String getMessage() {
		String msg = super.getMessage();
		// Only used when no message string was given, such as after the no-argument constructor
		// followed by addErrorMessage.
		if (msg == null && errorMessage != null) {
			msg = errorMessage.getText();
		}
		return msg;
	}

}
