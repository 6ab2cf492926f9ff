package draritor.integration.formatter;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Adapts the shared DateTimeXmlFormatter for one mode to java.text.Format; DelimitedStringBuilder
 * uses it for Date values by default.
 */
public class SimpleDateTimeXmlFormat extends Format {
	private static final long serialVersionUID = 1L;

	private final Formatter<Date> formatter;

	public SimpleDateTimeXmlFormat() {
		formatter = DateTimeXmlFormatter.getInstance();
	}

	public SimpleDateTimeXmlFormat(final int formatMode) {
		formatter = DateTimeXmlFormatter.getInstance(formatMode);
	}

	/**
	 * Formats a Date into a date/time string.
	 *
	 * @param   obj         The Date to be formatted into a date/time string.
	 * @param   toAppendTo  The string buffer for the returning date/time string.
	 * @return  the formatted date/time string; <code>toAppendTo</code> unchanged if
	 *          <code>obj</code> is not a Date.
	 */
	@Override
	public StringBuffer format(final Object obj, final StringBuffer toAppendTo, final FieldPosition pos) {
		if (obj instanceof Date) {
			// This locks the shared per-mode instance, so all wrappers of one mode take turns.
			synchronized (formatter) {
				// A null buffer gets a new StringBuffer instead of throwing; pos is not used.
				if (toAppendTo == null) {
					return new StringBuffer(formatter.format((Date) obj));
				} else {
					return toAppendTo.append(formatter.format((Date) obj));
				}
			}
		} else {
			// A non-Date leaves the buffer as passed in, even when it is null.
			return toAppendTo;
		}
	}

	/**
	 * Parses a date from the given string, starting at the index of the given position, which
	 * is set to the end of the string on success.
	 *
	 * @param source A <code>String</code> to be parsed.
	 * @return A <code>Date</code> parsed from the string, or null if it
	 *         cannot be parsed or the position is out of range.
	 * @see draritor.integration.formatter.DateTimeXmlFormatter
	 */
	@Override
	public Object parseObject(final String source, ParsePosition pos) {
		if (pos == null) {
			pos = new ParsePosition(0);
		}
		final int idx = pos.getIndex();
		// A null pos means index 0; an out-of-range index returns null.
		if (idx < 0 || idx >= source.length()) {
			return null;
		}
		try {
			synchronized (formatter) {
				// Parses from idx to the end of the string, so trailing text must be part of the
				// date; on success the index moves past it.
				final Date date = formatter.parse(source.substring(idx));
				pos.setIndex(source.length());
				return date;
			}
		} catch (final ParseException e) {
			return null;
		}
	}

}
