/*
 * Checks the formatter package: XML date-time formatting and parsing by mode, DateTrim clearing
 * fields below a precision, and TrxDateFormat's compact digit patterns. It also covers
 * DelimitedStringBuilder and KeyValuePairsStringBuilder output, with null handling and URL
 * encoding, and HexFormatter in both cases. The expected dates come from SimpleDateFormat in the
 * default zone, the same zone the formatters are compared against.
 */
package draritor.integration.formatter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class FormattersTest {

	private static Date date(String pattern, String text) throws Exception {
		return new SimpleDateFormat(pattern).parse(text);
	}

	@Test
	public void xmlDateTimesAreFormattedByModeAndBadTextIsRefused() throws Exception {
		Date at = date("yyyyMMddHHmmss", "20121001093000");
		assertEquals("2012-10-01T09:30:00", DateTimeXmlFormatter.getInstance().format(at));
		assertEquals(at, DateTimeXmlFormatter.getInstance().parse("2012-10-01T09:30:00"));
		try {
			// Unparseable text raises ParseException instead of returning null.
			new DateTimeXmlFormatter().parse("yesterday");
			fail();
		} catch (ParseException expected) {
		}

		SimpleDateTimeXmlFormat dateOnly = new SimpleDateTimeXmlFormat(DateTimeXmlFormatter.MODE_SKIP_TIME_AND_TIMEZONE);
		assertEquals("2012-10-01", dateOnly.format(at));
		StringBuffer b = new StringBuffer("x");
		// A non-Date argument appends nothing, so the buffer keeps its x.
		assertEquals("x", dateOnly.format("not a date", b, null).toString());
		// Parsing starts at the ParsePosition index; 3 skips the "at " prefix.
		assertEquals(at, new SimpleDateTimeXmlFormat().parseObject("at 2012-10-01T09:30:00", new ParsePosition(3)));
		assertEquals(at, new SimpleDateTimeXmlFormat().parseObject("2012-10-01T09:30:00"));
		// An index past the end of the 4-character text gives null, and so does bad text with a
		// null position, without throwing.
		assertNull(new SimpleDateTimeXmlFormat().parseObject("2012", new ParsePosition(9)));
		assertNull(new SimpleDateTimeXmlFormat().parseObject("yesterday", null));
	}

	@Test
	public void dateTrimClearsTheFieldsBelowThePrecision() throws Exception {
		Date at = date("yyyyMMddHHmmssSSS", "20121001093015250");
		// Trimming to milliseconds keeps everything; each coarser unit zeroes the fields below it,
		// for example SECOND drops the .250 and DAY drops 09:30:15.250.
		assertEquals(at, DateTrim.trim(at, DateTrim.MILLISECOND));
		assertEquals(date("yyyyMMddHHmmss", "20121001093015"), DateTrim.trim(at, DateTrim.SECOND));
		assertEquals(date("yyyyMMddHHmm", "201210010930"), DateTrim.trim(at, DateTrim.MINUTE));
		assertEquals(date("yyyyMMddHH", "2012100109"), DateTrim.trim(at, DateTrim.HOUR));
		assertEquals(date("yyyyMMdd", "20121001"), DateTrim.trim(at, DateTrim.DAY));
	}

	@Test
	public void trxDateParsesEachPatternAndFailsOnOthers() throws Exception {
		TrxDateFormat f = new TrxDateFormat();
		// One parser accepts the 8-, 12- and 14-digit forms.
		assertEquals(date("yyyyMMdd", "20121001"), f.parseDate("20121001"));
		assertEquals(date("yyyyMMddHHmm", "201210010930"), f.parseDate("201210010930"));
		assertEquals(date("yyyyMMddHHmmss", "20121001093015"), f.parseDate("20121001093015"));
		// FORMAT_DATE_HOUR_MINUTE drops the seconds: 20121001093015 is written as 201210010930.
		assertEquals("201210010930", new TrxDateFormat(TrxDateFormat.FORMAT_DATE_HOUR_MINUTE).format(f.parseDate("20121001093015")));
		try {
			f.parseDate("Oct 1st");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void delimitedBuilderFormatsNullsEncodingAndStartsOverWhenCleared() throws Exception {
		DelimitedStringBuilder b = new DelimitedStringBuilder();
		// The default delimiter is |. BigDecimal 3.14159 is written as 3.14, null adds an empty
		// field, and a Date is written as an XML date-time. The true flag trims " x " to x, and
		// appendNoDelimiter joins ! with no |.
		b.append(1234L).append(new BigDecimal("3.14159")).append(null).append(date("yyyyMMddHHmmss", "20121001093000"))
				.append(" x ", true).appendNoDelimiter("!");
		assertEquals("1234|3.14||2012-10-01T09:30:00|x!", b.toString());
		// Adds exactly one trailing delimiter.
		assertEquals("1234|3.14||2012-10-01T09:30:00|x!|", b.toStringAddLastDelimiter());

		b.clear();
		// After clear no leading delimiter is written; skipNull makes the null add no field, and
		// URL encoding turns the space into + and & into %26.
		b.skipNull(true).append(null).append("a b").appendWithUrlEncoding("a b&c");
		assertEquals("a b|a+b%26c", b.toString());

		// With false as the first argument the output starts with the delimiter, and
		// replaceNullWith writes - for the null.
		assertEquals(",a,-", new DelimitedStringBuilder(false, ",").replaceNullWith("-").append("a").append(null).toString());
	}

	@Test
	public void keyValuePairsAreEncodedBySchemeAndNullPairsDropped() {
		Map<String, Object> pairs = new LinkedHashMap<String, Object>();
		pairs.put("a", 1);
		pairs.put("b", "x y");
		pairs.put("c", null);
		// The null value of c is dropped; by default the pairs are wrapped in braces and separated
		// by commas.
		assertEquals("{a=1,b=x y}", new KeyValuePairsStringBuilder().pairs(pairs).toString());
		// Value-only encoding turns x y into x+y but leaves the braces, = and commas.
		assertEquals("{a=1,b=x+y}",
				new KeyValuePairsStringBuilder(KeyValuePairsStringBuilder.URL_ENCODING_SCHEME_VALUE_ONLY).pairs(pairs).toString());
		// Encoding all escapes the whole text: { becomes %7B, = becomes %3D, the comma %2C and }
		// %7D.
		assertEquals("%7Ba%3D1%2Cb%3Dx+y%7D",
				new KeyValuePairsStringBuilder(KeyValuePairsStringBuilder.URL_ENCODING_SCHEME_ALL).pairs(pairs).toString());
		// The constructor argument sets the separator; empty prefix and suffix drop the braces,
		// and append adds text after the pairs with that separator.
		assertEquals("a:1&tail", new KeyValuePairsStringBuilder("&").prefix("").suffix("").assignmentSign(":").pair("a", 1)
				.append("tail").toString());
	}

	@Test
	public void hexIsWrittenInEitherCaseAndReadBack() throws Exception {
		byte[] bytes = { 0x0a, (byte) 0xff, 0x10 };
		// Lower-case digits by default; true gives upper case.
		assertEquals("0aff10", new HexFormatter().format(bytes));
		assertEquals("0AFF10", new HexFormatter(true).format(bytes));
		// parse accepts either case.
		assertArrayEquals(bytes, new HexFormatter().parse("0aFF10"));
		try {
			// g is not a hex digit, so parse throws ParseException.
			new HexFormatter().parse("0g");
			fail();
		} catch (ParseException expected) {
		}
	}
}
