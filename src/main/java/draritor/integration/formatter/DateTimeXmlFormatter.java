/*
 * Adapts XMLGregorianCalendarUtil to the Formatter interface for Date values. One instance per
 * mode constant is built once at class load and handed out by getInstance, with
 * MODE_SKIP_MILLIS_AND_TIMEZONE as the default. Parsing ignores the mode; only format passes it
 * on, so the mode shapes output alone.
 */
package draritor.integration.formatter;

import draritor.integration.converter.XMLGregorianCalendarUtil;
import draritor.integration.error.IntegrationException;

import java.text.ParseException;
import java.util.Date;

/**
 * Formats and parses dates as XML date/time strings, one shared instance per mode.
 */
public class DateTimeXmlFormatter implements Formatter<Date> {
	public static final int MODE_PLAIN = 0;
	public static final int MODE_NORMALIZE = 1;
	public static final int MODE_SKIP_TIMEZONE_ONLY = 2;
	public static final int MODE_SKIP_MILLIS_AND_TIMEZONE = 3;
	public static final int MODE_SKIP_TIME_AND_TIMEZONE = 4;
	public static final int MODE_SKIP_TIME_ONLY = 5;

	private static final DateTimeXmlFormatter[] instances;
	static {
		// Sized to the largest mode plus one, so each constant's value is its index; getInstance
		// with a value outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		instances = new DateTimeXmlFormatter[MODE_SKIP_TIME_ONLY+1];
		for (int i=0;i<=MODE_SKIP_TIME_ONLY;i++) {
			instances[i] = new DateTimeXmlFormatter(i);
		}
	}

	public static DateTimeXmlFormatter getInstance() {
		return instances[MODE_SKIP_MILLIS_AND_TIMEZONE];
	}

	public static DateTimeXmlFormatter getInstance(final int mode) {
		return instances[mode];
	}

	private int mode = MODE_SKIP_MILLIS_AND_TIMEZONE;

	public DateTimeXmlFormatter() {
		this(MODE_SKIP_MILLIS_AND_TIMEZONE);
	}

	public DateTimeXmlFormatter(final int mode) {
		this.mode = mode;
	}

	public Date parse(final String dateTime) throws ParseException {
		try {
			return XMLGregorianCalendarUtil.parseDateTime(dateTime);
		} catch (final Exception e) {
			// Any failure becomes a ParseException at offset 0 that carries only the original
			// message.
			throw new ParseException(e.getMessage(), 0);
		}
	}

	public String format(final Date dateTime) {
		try {
			return XMLGregorianCalendarUtil.format(dateTime, mode);
		} catch (final IntegrationException e) {
			// Formatter.format declares no checked exceptions, so the IntegrationException is
			// wrapped in an unchecked one.
			throw new RuntimeException("Failed formatting", e);
		}
	}
}
