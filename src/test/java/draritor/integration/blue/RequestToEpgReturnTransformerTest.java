/*
 * Checks that a gateway return is turned into a RequestEpgReturnPage bound to the app session
 * whose token was split across MPARAM1 and MPARAM2. The return may arrive as inbound properties or
 * as a URL-encoded form body. An unknown or expired token comes back as an IntegrationException
 * with code 001; it is returned as the result, not thrown. setUp opens a fresh session on the test
 * database and signs the same merchant, transaction, amount and status the return carries, so the
 * page can verify the signature with PASSWORD.
 */
package draritor.integration.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import draritor.integration.TestDatabase;
import draritor.integration.TestMule;
import draritor.integration.blue.domain.RequestEpgReturnPage;
import draritor.integration.error.IntegrationException;
import draritor.integration.security.AppSession;
import draritor.integration.security.AppSessionManager;
import draritor.integration.security.AppSessionManagerFactoryBean;
import draritor.integration.security.DefaultDigester;
import draritor.integration.signature.DraritorEPGTransactionToken;
import draritor.integration.signature.DraritorEPGTrxSignatureGenerator;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.mule.api.MuleMessage;
import org.junit.Before;
import org.junit.Test;

public class RequestToEpgReturnTransformerTest {

	/**
	 * Transaction password used both to sign in setUp and to verify in assertReturnPage; any other
	 * value must fail verification.
	 */
	private static final String PASSWORD = "trx-password";
	private AppSessionManager sessions;
	private RequestToEpgReturnTransformer transformer;
	private AppSession session;
	private String signature;

	@Before
	public void setUp() throws Exception {
		AppSessionManagerFactoryBean factory = new AppSessionManagerFactoryBean();
		factory.setSqlSessionFactory(TestDatabase.create());
		factory.setTokenGenerator(new DefaultDigester());
		// Sessions start with a default timeout of 600; the expiry test later lowers it to -1.
		factory.setDefaultTimeout(600);
		factory.setSystemWide(true);
		sessions = factory.getObject();
		// Set system-wide in the same way as the session manager, before the transformer is built.
		new DefaultMuleMessageToEpgReturn().setSystemWide(true);
		transformer = new RequestToEpgReturnTransformer();
		transformer.setMuleContext(TestMule.context());

		session = sessions.openSession("APP", "10.0.0.1", "browser");
		// Signed over amount 150000 with status S, while the return's AMOUNT field reads
		// 150000.00; assertReturnPage expects verification to pass anyway.
		signature = new DraritorEPGTrxSignatureGenerator()
				.generate(new DraritorEPGTransactionToken("M1", PASSWORD, "T-1", new BigDecimal("150000"), "S"));
	}

	/**
	 * Returns alternating name/value pairs of a gateway return. The token is cut after 10
	 * characters: the first ten go to MPARAM1 and the rest to MPARAM2, so a token shorter than 10
	 * characters makes substring throw.
	 */
	private Object[] fields(String token) {
		return new Object[] { "MERCHANTID", "M1", "MERCHANT_TRANID", "T-1", "AMOUNT", "150000.00", "TXN_STATUS", "S",
				"SIGNATURE", signature, "CURRENCYCODE", "IDR", "TRANDATE", "01-10-2012 09:30:00", "EUI", "SUC",
				"MPARAM1", token.substring(0, 10), "MPARAM2", token.substring(10) };
	}

	/**
	 * Besides the copied fields, checks that TRANDATE was parsed with the dd-MM-yyyy HH:mm:ss
	 * pattern and that the signature verifies only with the right password.
	 */
	private void assertReturnPage(Object result) throws Exception {
		RequestEpgReturnPage page = (RequestEpgReturnPage) result;
		assertEquals(session.getId(), page.getAppSession().getId());
		assertEquals("T-1", page.getMerchant_tranid());
		assertEquals("IDR", page.getCurrencycode());
		assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse("01-10-2012 09:30:00"), page.getTrandate());
		assertTrue(page.verifySignature(PASSWORD));
		assertFalse(page.verifySignature("wrong"));
	}

	@Test
	public void gatewayReturnAsPropertiesBecomesAVerifiedPageWithItsSession() throws Exception {
		MuleMessage m = TestMule.message("", fields(session.getToken()));
		// a server whose locale writes decimals with a comma signs the amount as the gateway does
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertReturnPage(transformer.transform(m));
		} finally {
			// Restores the default locale even when the assertion fails, so later tests run under
			// the original one.
			Locale.setDefault(locale);
		}
		// The transform also sets the outbound Content-Type on the message it was given.
		assertEquals("text/html", m.getOutboundProperty("Content-Type"));
	}

	@Test
	public void gatewayReturnAsFormBodyBecomesAVerifiedPageWithItsSession() throws Exception {
		Object[] f = fields(session.getToken());
		StringBuilder body = new StringBuilder();
		// Joins the pairs as name=value with & between them, URL-encoding each value in UTF-8; for
		// example, TRANDATE becomes 01-10-2012+09%3A30%3A00.
		for (int i = 0; i < f.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(f[i]).append('=').append(URLEncoder.encode((String) f[i + 1], "UTF-8"));
		}
		assertReturnPage(transformer.transform(TestMule.message(new ByteArrayInputStream(body.toString().getBytes("UTF-8")))));
	}

	@Test
	public void unknownOrExpiredSessionComesBackAsCode001() throws Exception {
		// A token the manager never issued; fields still splits it at 10 characters.
		Object result = transformer.transform(TestMule.message("", fields("an-unknown-session-token")));
		assertEquals("001", ((IntegrationException) result).getErrorMessage().getCode());

		// A negative default timeout makes the next opened session already expired.
		sessions.setDefaultTimeout(-1);
		AppSession expired = sessions.openSession("APP", "10.0.0.1", "browser");
		result = transformer.transform(TestMule.message("", fields(expired.getToken())));
		assertEquals("001", ((IntegrationException) result).getErrorMessage().getCode());
		// Looking up the expired token is expected to close that session, so it can be found among
		// the closed ones.
		assertNotNull(sessions.getClosedSession(expired.getId()));
	}
}
