/*
 * Exercises the converter package. HtmlFormConverter renders a bean's properties as hidden inputs,
 * with an optional page wrapper, XHTML style and auto-submit script, and the payment form splits a
 * token across its MPARAM fields. The tests also cover JSON and XML round trips of a small bean,
 * SimplePathParser's trim modes, the array and list helpers, and XMLGregorianCalendarUtil
 * formatting by mode. Stamp and AT give the tests the same label and date.
 */
package draritor.integration.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import draritor.integration.error.IntegrationException;
import draritor.integration.html.EPGPaymentWindowForm;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ConvertersTest {

	/**
	 * Bean with one String and one Date, used to see how each converter writes and reads a date.
	 */
	public static class Stamp {
		private String label;
		private Date at;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public Date getAt() {
			return at;
		}

		public void setAt(Date at) {
			this.at = at;
		}
	}

	/**
	 * Parsed from text without an offset; the calendar test expects formatting it in the default
	 * mode to give the same text back.
	 */
	private static final Date AT = XMLGregorianCalendarUtil.parseDateTime("2012-10-01T09:30:00");
	private static final String NL = HtmlFormConverter.NL;

	private static Stamp stamp() {
		Stamp s = new Stamp();
		s.setLabel("first");
		s.setAt(AT);
		return s;
	}

	@Test
	public void paymentWindowFormIsRenderedAsAnEscapedAutoSubmittingForm() {
		EPGPaymentWindowForm form = new EPGPaymentWindowForm();
		form.setMERCHANTID("M1");
		form.setAMOUNT(new BigDecimal("150000"));
		form.setCUSTNAME("Tom & <Jerry>");
		// Going by the three calls in this class, the boolean arguments turn on the page wrapper,
		// XHTML output and the auto-submit script, in that order.
		String html = new HtmlFormConverter("https://gateway.example/epg", "post", "epg", true, false, true).fromObject(form);
		assertTrue(html.startsWith(HtmlFormConverter.HTML_BEGIN + NL + "<body>" + NL
				+ "<form action=\"https://gateway.example/epg\" method=\"post\" name=\"epg\">" + NL));
		// Values are HTML-escaped: & becomes &amp; and the angle brackets become &lt; and &gt;.
		assertTrue(html.contains("<input type=\"hidden\" name=\"CUSTNAME\" value=\"Tom &amp; &lt;Jerry&gt;\">" + NL));
		assertTrue(html.contains("<input type=\"hidden\" name=\"AMOUNT\" value=\"150000\">"));
		// Properties left null, such as LANG, produce no input.
		assertFalse(html.contains("LANG"));
		// With a form name the script submits forms["epg"]; the unnamed form in the next test is
		// submitted as forms[0].
		assertTrue(html.endsWith("</form>" + NL + "</body>" + NL + "<SCRIPT type=\"text/javascript\">" + NL
				+ "document.forms[\"epg\"].submit();" + NL + "</SCRIPT>" + NL + "</html>" + NL));
	}

	@Test
	public void formConverterWritesXhtmlDatesAndAScriptForTheFirstForm() {
		String xhtml = new HtmlFormConverter("/a", "get", null, true, true, false).fromObject(stamp());
		assertTrue(xhtml.startsWith(HtmlFormConverter.XHTML_BEGIN));
		// In XHTML mode inputs close with /> and a Date is written as an XML date-time.
		assertTrue(xhtml.contains("<input type=\"hidden\" name=\"at\" value=\"2012-10-01T09:30:00\"/>"));

		String bare = new HtmlFormConverter("/a", "get", null, false, false, true).fromObject(stamp());
		assertTrue(bare.startsWith("<form action=\"/a\" method=\"get\">"));
		assertTrue(bare.endsWith("</form>" + NL + "<SCRIPT type=\"text/javascript\">" + NL
				+ "document.forms[0].submit();" + NL + "</SCRIPT>" + NL));
	}

	@Test
	public void tokenIsSplitIntoTheMparamsAfterUrlDecoding() throws Exception {
		EPGPaymentWindowForm form = new EPGPaymentWindowForm();
		// The token is cut after 4 characters: abcdefg gives abcd and efg.
		form.applyTokenToMparams("abcdefg", 4);
		assertEquals("abcd", form.getMPARAM1());
		assertEquals("efg", form.getMPARAM2());
		// The token is URL-decoded before the cut: ab%2Bcd%3D%3D decodes to ab+cd== and splits
		// into ab+c and d==.
		form.applyTokenToMparams("ab%2Bcd%3D%3D", 4);
		assertEquals("ab+c", form.getMPARAM1());
		assertEquals("d==", form.getMPARAM2());
		// wxyz, no longer than the cut point, leaves MPARAM1 as it was.
		form.applyTokenToMparams("wxyz", 4);
		assertEquals("ab+c", form.getMPARAM1());
	}

	@Test
	public void jsonAndXmlConvertersRoundTrip() {
		// With DateTypeAdapter registered for Date, the date is written as 2012-10-01T09:30:00.
		JsonConverter json = new JsonConverter().setHint(Date.class, new DateTypeAdapter());
		assertEquals("{\"label\":\"first\",\"at\":\"2012-10-01T09:30:00\"}", json.fromObject(stamp()));
		// Text before the JSON value, such as "data = " here or "list: " below, is skipped when
		// reading.
		Stamp s = json.toObject("data = {\"label\":\"second\",\"at\":\"2012-10-01T09:30:00\"}", Stamp.class);
		assertEquals("second", s.getLabel());
		assertEquals(AT, s.getAt());
		assertArrayEquals(new String[] { "a" }, json.toObject("list: [\"a\"]", String[].class));

		// The hint maps the element name stamp to Stamp, so the written root is <stamp> and
		// reading it back yields a Stamp.
		XmlConverter xml = new XmlConverter().setHint("stamp", Stamp.class);
		String text = xml.fromObject(stamp());
		assertTrue(text.startsWith("<stamp>"));
		s = xml.toObject(text, Stamp.class);
		assertEquals("first", s.getLabel());
		assertEquals(AT, s.getAt());
	}

	@Test
	public void pathParserTrimsByMode() {
		// The main path, given without its leading slash, is removed from the front: /a/b/c/d/e/
		// leaves d and e, and the trailing slash adds no value.
		assertArrayEquals(new String[] { "d", "e" }, new SimplePathParser().parseValues("a/b/c", "/a/b/c/d/e/"));
		// With no main path, the doubled slashes at both ends add no empty values.
		assertArrayEquals(new String[] { "a", "b" }, new SimplePathParser().parseValues(null, "//a/b//"));
		// A main path that is not a prefix is ignored and the whole path is split.
		assertArrayEquals(new String[] { "a", "b" }, new SimplePathParser().parseValues("x", "/a/b"));
		// Trimming only the outermost slash leaves //a// with an empty value before a.
		assertArrayEquals(new String[] { "", "a" },
				new SimplePathParser(SimplePathParser.TRIM_OUTERMOST_ONLY).parseValues(null, "//a//"));
		// With no trimming the leading slash yields an empty first value.
		assertArrayEquals(new String[] { "", "a", "b" }, new SimplePathParser(SimplePathParser.NO_TRIM).parseValues(null, "/a/b"));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void arraysAndListsAreConverted() {
		List<String> l = Arrays.asList("a", "b");
		assertArrayEquals(new String[] { "a", "b" }, ToArrayConverter.toArray(l, String.class));
		// The ToArrayConverter in the array package gives the same array as the one in this
		// package.
		assertArrayEquals(new String[] { "a", "b" }, draritor.integration.array.ToArrayConverter.toArray(l, String.class));
		// create keeps null elements and returns a list that accepts add.
		List<String> created = ToListConverter.create("a", null);
		created.add("c");
		assertEquals(Arrays.asList("a", null, "c"), created);
		// A null array gives an empty list rather than null.
		assertEquals(Collections.emptyList(), ToListConverter.create((Object[]) null));
	}

	@Test
	public void xmlCalendarKeepsTheFieldsOfEachMode() throws Exception {
		Date zoned = XMLGregorianCalendarUtil.parseDateTime("2012-10-01T09:30:00.250+07:00");
		// The +07:00 offset is normalized to UTC: 09:30 minus 7 hours is 02:30Z, and the .250
		// milliseconds are kept.
		assertEquals("2012-10-01T02:30:00.250Z",
				XMLGregorianCalendarUtil.format(zoned, XMLGregorianCalendarUtil.MODE_NORMALIZE));
		assertEquals("2012-10-01T09:30:00", XMLGregorianCalendarUtil.format(AT));
		// Each mode keeps different fields: skipping only the zone keeps the milliseconds, and
		// skipping time and zone leaves just the date.
		assertEquals("2012-10-01T09:30:00.000",
				XMLGregorianCalendarUtil.format(AT, XMLGregorianCalendarUtil.MODE_SKIP_TIMEZONE_ONLY));
		assertEquals("2012-10-01", XMLGregorianCalendarUtil.format(AT, XMLGregorianCalendarUtil.MODE_SKIP_TIME_AND_TIMEZONE));
		assertTrue(XMLGregorianCalendarUtil.format(AT, XMLGregorianCalendarUtil.MODE_SKIP_TIME_ONLY).startsWith("2012-10-01"));
		assertTrue(XMLGregorianCalendarUtil.format(AT, XMLGregorianCalendarUtil.MODE_PLAIN).startsWith("2012-10-01T09:30:00.000"));
		assertEquals(AT, XMLGregorianCalendarUtil.fromXMLGregorian(XMLGregorianCalendarUtil.fromDate(AT)));
		// A null Date is refused with IntegrationException.
		try {
			XMLGregorianCalendarUtil.fromDate(null);
			fail();
		} catch (IntegrationException expected) {
		}
	}
}
