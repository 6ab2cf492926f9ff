/*
 * Checks how IntegrationException keeps its error messages. The first one given is the primary
 * message, returned by getErrorMessage and getMessage; later ones are appended and a null one is
 * ignored.
 */
package draritor.integration.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IntegrationExceptionTest {

	@Test
	public void firstMessageIsPrimaryAndLaterOnesAreAdded() {
		// A wrapped throwable gives the internal error code, with the cause's message as the text.
		IntegrationException e = new IntegrationException(new IllegalStateException("broken"));
		assertEquals(ErrorMessage.CODE_INTERNAL, e.getErrorMessage().getCode());
		assertEquals("broken", e.getErrorMessage().getText());

		e = new IntegrationException("001", ErrorMessage.TYPE_HOST_ERROR, "Session not found");
		// addErrorMessage returns the exception, so calls chain; the null added last is not
		// counted, leaving two.
		e.addErrorMessage("002", ErrorMessage.TYPE_HOST_ERROR, "Data not found").addErrorMessage(null);
		assertEquals("001", e.getErrorMessage().getCode());
		assertEquals(2, e.getAllErrorMessages().length);
		assertEquals("002", e.getAllErrorMessages()[1].getCode());

		e = new IntegrationException();
		// No message yet, so getMessage is null; the default ErrorMessage added next becomes
		// primary and keeps the success text after "later" is added.
		assertNull(e.getMessage());
		e.addErrorMessage(new ErrorMessage());
		e.addErrorMessage(new ErrorMessage("later"));
		assertEquals(ErrorMessage.TEXT_SUCCESS, e.getMessage());
		assertEquals(ErrorMessage.CODE_SUCCESS_OR_UNKNOWN, e.getErrorMessage().getCode());
	}
}
