/*
 * Checks MuleInboundPropertiesToObject, which fills a bean's properties from a message's inbound
 * properties. The tests cover which property names each mode asks for and how String values become
 * BigDecimal, int and Date. They also cover how a registered converter replaces the default and
 * what happens when a conversion fails or no converter exists. caseSensitive builds a message that
 * answers only exact names, so a mode that asks in the wrong case gets nothing.
 */
package draritor.integration.converter.mule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import draritor.integration.TestMule;
import draritor.integration.converter.XMLGregorianCalendarUtil;
import draritor.integration.error.IntegrationException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.mule.DefaultMuleMessage;
import org.mule.api.MuleMessage;
import org.junit.Test;

public class MuleInboundPropertiesToObjectTest {

	/**
	 * Holds one property of each kind converted: String, BigDecimal, primitive int, Date, and a
	 * List that has no converter from String.
	 */
	public static class Target {
		private String remoteAddress;
		private BigDecimal amount;
		private int count;
		private Date when;
		private List<String> items;

		public String getRemoteAddress() {
			return remoteAddress;
		}

		public void setRemoteAddress(String remoteAddress) {
			this.remoteAddress = remoteAddress;
		}

		public BigDecimal getAmount() {
			return amount;
		}

		public void setAmount(BigDecimal amount) {
			this.amount = amount;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public Date getWhen() {
			return when;
		}

		public void setWhen(Date when) {
			this.when = when;
		}

		public List<String> getItems() {
			return items;
		}

		public void setItems(List<String> items) {
			this.items = items;
		}
	}

	/**
	 * Mule 3.2's own inbound properties ignore case. This message, like a transport's with
	 * case-sensitive names, finds a property only under its exact name, so it shows which names the
	 * converter asks for.
	 */
	@SuppressWarnings("serial")
	private static MuleMessage caseSensitive(Object... inbound) throws Exception {
		final Map<String, Object> properties = TestMule.properties(inbound);
		return new DefaultMuleMessage("", properties, null, null, TestMule.context()) {
			@Override
			public <T> T getInboundProperty(String name) {
				// A name not present exactly as given returns null instead of the case-insensitive
				// match.
				return properties.containsKey(name) ? super.<T>getInboundProperty(name) : null;
			}
		};
	}

	@Test
	public void eachModeFindsThePropertiesUnderItsNames() throws Exception {
		// AMOUNT is in upper case; the other names match the bean properties exactly.
		MuleMessage m = caseSensitive("remoteAddress", "10.0.0.1", "AMOUNT", "12.50", "count", "3", "when",
				"2012-10-01T09:30:00");
		MuleInboundPropertiesToObject c = new MuleInboundPropertiesToObject();

		// Trying other cases when the exact name is missing finds all four, including AMOUNT for
		// amount.
		Target t = c.mode(MuleInboundPropertiesToObject.MODE_TRY_CASES_WHEN_NOT_FOUND).convert(m, Target.class);
		assertEquals("10.0.0.1", t.getRemoteAddress());
		assertEquals(new BigDecimal("12.50"), t.getAmount());
		assertEquals(3, t.getCount());
		assertEquals(XMLGregorianCalendarUtil.parseDateTime("2012-10-01T09:30:00"), t.getWhen());

		// Plain mode asks only for the exact property names, so AMOUNT is missed.
		t = c.mode(MuleInboundPropertiesToObject.MODE_PLAIN).convert(m, Target.class);
		assertEquals("10.0.0.1", t.getRemoteAddress());
		assertNull(t.getAmount());
		assertEquals(3, t.getCount());

		// Upper-case mode finds only AMOUNT; count is not found and stays at the int default of 0.
		t = c.mode(MuleInboundPropertiesToObject.MODE_UPPER_CASE).convert(m, Target.class);
		assertNull(t.getRemoteAddress());
		assertEquals(new BigDecimal("12.50"), t.getAmount());
		assertEquals(0, t.getCount());

		// Lower-case mode finds count but not remoteAddress, whose name has a capital A, nor
		// AMOUNT.
		t = c.mode(MuleInboundPropertiesToObject.MODE_LOWER_CASE).convert(m, Target.class);
		assertNull(t.getRemoteAddress());
		assertNull(t.getAmount());
		assertEquals(3, t.getCount());
	}

	@Test
	public void registeredConverterReplacesTheDefault() throws Exception {
		// Registered for String to Date, it parses the gateway's dd-MM-yyyy HH:mm:ss text into the
		// same instant as the XML date-time.
		Target t = new MuleInboundPropertiesToObject()
				.registerConverter(String.class, Date.class, new EpgDateStringToDate())
				.convert(TestMule.message("", "when", "01-10-2012 09:30:00"), Target.class);
		assertEquals(XMLGregorianCalendarUtil.parseDateTime("2012-10-01T09:30:00"), t.getWhen());
	}

	@Test
	public void failedConversionThrowsOrLeavesTheFieldAndAMissingConverterAlwaysThrows() throws Exception {
		// "three" cannot become an int; remoteAddress shows whether the other fields are still
		// set.
		MuleMessage bad = TestMule.message("", "count", "three", "remoteAddress", "10.0.0.1");
		try {
			new MuleInboundPropertiesToObject().convert(bad, Target.class);
			fail();
		} catch (IntegrationException expected) {
		}
		// With failures mapped to null, the bad count is skipped and stays 0, while remoteAddress
		// is still set.
		Target t = new MuleInboundPropertiesToObject().convertToNullOnConversionFailure(true).convert(bad, Target.class);
		assertEquals(0, t.getCount());
		assertEquals("10.0.0.1", t.getRemoteAddress());

		try {
			// List has no converter from String; this fails even with failures mapped to null,
			// with code 500 and a message naming the property.
			new MuleInboundPropertiesToObject().convertToNullOnConversionFailure(true)
					.convert(TestMule.message("", "items", "a,b"), Target.class);
			fail();
		} catch (IntegrationException e) {
			assertEquals("500", e.getErrorMessage().getCode());
			assertTrue(e.getMessage().contains("Cannot convert inbound property items"));
		}
	}
}
