/*
 * Tests that DefaultBlueRequestToDomain fills each Blue request type from a Mule message's inbound
 * properties. It checks that each request's hash covers its fields, and that unreadable input
 * raises IntegrationException with a code per operation. Each hash test populates once with an
 * empty hash and digests the result with DefaultDigester. It then populates again with that digest
 * as the hash, so the second request must validate against its own fields.
 */
package draritor.integration.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import draritor.integration.TestMule;
import draritor.integration.blue.domain.OrderInquiryRequest;
import draritor.integration.blue.domain.PaymentNotificationRequest;
import draritor.integration.blue.domain.ReversalRequest;
import draritor.integration.error.IntegrationException;
import draritor.integration.formatter.TrxDateFormat;
import draritor.integration.security.DefaultDigester;
import draritor.integration.security.Digester;

import java.math.BigDecimal;
import java.util.Locale;

import org.mule.api.MuleMessage;
import org.junit.Test;

public class DefaultBlueRequestToDomainTest {

	private final Digester digester = new DefaultDigester();
	private final DefaultBlueRequestToDomain toDomain = new DefaultBlueRequestToDomain();

	/**
	 * Fixed fields with a chosen hash and trxref. The assertions show Origin and User-Agent
	 * becoming remoteAddress and userAgent. The payload is empty; everything comes from inbound
	 * properties.
	 */
	private static MuleMessage request(String hash, String trxref) throws Exception {
		return TestMule.message("", "hash", hash, "PaymentCode", "123456789045", "stan", "000123", "type", "1",
				"trxdate", "20121001093000", "amount", "12500", "trxref", trxref, "Origin", "10.0.0.1",
				"User-Agent", "bank");
	}

	@Test
	public void orderInquiryIsFilledAndItsHashCoversItsFields() throws Exception {
		OrderInquiryRequest sent = new OrderInquiryRequest();
		// This first request only supplies a digest of these field values; its own hash is empty.
		toDomain.populate(request("", "42"), sent);
		OrderInquiryRequest r = new OrderInquiryRequest();
		toDomain.populate(request(sent.calculateHash(digester), "42"), r);

		assertEquals("123456789045", r.getPaymentCode());
		assertEquals("000123", r.getStan());
		assertEquals("1", r.getType());
		// trxdate is read with TrxDateFormat, so "20121001093000" is compared as a parsed date,
		// not as text.
		assertEquals(new TrxDateFormat().parseDate("20121001093000"), r.getTrxdate());
		assertEquals("10.0.0.1", r.getRemoteAddress());
		assertEquals("bank", r.getUserAgent());
		assertTrue(r.isHashValid(digester));
		// Changing stan afterwards makes the stored hash stale, which shows stan is in the digest
		// input.
		r.setStan("000124");
		assertFalse(r.isHashValid(digester));
	}

	@Test
	public void paymentNotificationIsFilledAndItsHashCoversItsFields() throws Exception {
		PaymentNotificationRequest sent = new PaymentNotificationRequest();
		toDomain.populate(request("", "42"), sent);
		PaymentNotificationRequest r = new PaymentNotificationRequest();
		toDomain.populate(request(sent.calculateHash(digester), "42"), r);

		// compareTo ignores scale, so the check passes whatever scale amount is read with.
		assertEquals(0, new BigDecimal("12500").compareTo(r.getAmount()));
		// The trxref text "42" is read as a number.
		assertEquals(42L, r.getTrxref());
		assertTrue(r.isHashValid(digester));
		r.setAmount(new BigDecimal("12501"));
		assertFalse(r.isHashValid(digester));
	}

	@Test
	public void amountsAreReadAndHashedWithADotUnderACommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale uses a comma as the decimal sign, so this checks that "10.50" is still
		// read with a dot as 10.5.
		Locale.setDefault(Locale.GERMANY);
		try {
			PaymentNotificationRequest r = new PaymentNotificationRequest();
			toDomain.populate(TestMule.message("", "PaymentCode", "123456789045", "amount", "10.50", "trxref", "42",
					"trxdate", "20121001093000"), r);
			assertEquals(0, new BigDecimal("10.5").compareTo(r.getAmount()));
			// The digest input writes the amount with a dot and trailing zeros dropped, between &
			// separators.
			assertTrue(r.toString(), r.toString().contains("&AMOUNT=10.5&"));
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void reversalIsFilledAndItsHashCoversItsFields() throws Exception {
		ReversalRequest sent = new ReversalRequest();
		toDomain.populate(request("", "42"), sent);
		ReversalRequest r = new ReversalRequest();
		toDomain.populate(request(sent.calculateHash(digester), "42"), r);

		assertEquals(42L, r.getTrxref());
		assertTrue(r.isHashValid(digester));
		// Changing trxref breaks the hash, so trxref is covered.
		r.setTrxref(43);
		assertFalse(r.isHashValid(digester));
	}

	@Test
	public void unreadableRequestsGiveTheirOperationsCodes() throws Exception {
		try {
			// The same non-numeric trxref "x42" gives code 202 for a payment notification and 203
			// for a reversal.
			toDomain.populate(request("", "x42"), new PaymentNotificationRequest());
			fail();
		} catch (IntegrationException e) {
			assertEquals("202", e.getErrorMessage().getCode());
		}
		try {
			toDomain.populate(request("", "x42"), new ReversalRequest());
			fail();
		} catch (IntegrationException e) {
			assertEquals("203", e.getErrorMessage().getCode());
		}
		try {
			// An unparseable trxdate in an order inquiry gives code 201.
			toDomain.populate(TestMule.message("", "PaymentCode", "123456789045", "trxdate", "soon"),
					new OrderInquiryRequest());
			fail();
		} catch (IntegrationException e) {
			assertEquals("201", e.getErrorMessage().getCode());
		}
	}
}
