/*
 * Builds one string from values joined by a delimiter, each value turned into text by a per-type
 * Format, then optionally trimmed and URL-encoded. The append methods put the delimiter before
 * each value except, by default, the first; the NoDelimiter variants glue a value onto the
 * previous one, which lets callers build compound fields such as key=value. A null value is either
 * skipped or replaced by replaceNullWith. The configuring methods return this for chaining and
 * affect only later appends.
 */
package draritor.integration.formatter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Delimited string formatter.
 * 
 *
 */
public class DelimitedStringBuilder implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String delimiter;
	protected boolean trim = false;
	public static final String DEFAULT_DELIMITER = "|";

	protected final StringBuilder buffer = new StringBuilder();

	/**
	 * Looked up by exact runtime class first; Number and Date entries serve as fallbacks for
	 * subclasses without their own entry.
	 */
	protected final Map<Type, Format> formats = new HashMap<Type, Format>();

	protected boolean skipDelimiterOnFirstAppend = true;
	/**
	 * Text used for a null value when skipNull is false; it is URL-encoded like any value but
	 * never trimmed by conditionalTrim's empty check.
	 */
	protected String replaceNullWith = "";
	protected boolean skipNull = false;
	/**
	 * Used only by the URL-encoding appends; an unsupported name throws RuntimeException at that
	 * append.
	 */
	protected String encoding = "UTF-8";

	public DelimitedStringBuilder() {
		this(true, DEFAULT_DELIMITER);
	}

	public DelimitedStringBuilder(final boolean skipDelimiterOnFirstAppend) {
		this(skipDelimiterOnFirstAppend, DEFAULT_DELIMITER);
	}

	public DelimitedStringBuilder(final String delimiter) {
		this(true, delimiter);
	}

	public DelimitedStringBuilder(final boolean skipDelimiterOnFirstAppend, final String delimiter) {
		// Default formats
		formats.put(Number.class, new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)));
		// Integer types print without decimals, e.g. 1234L gives "1234". Other Numbers use "0.##"
		// with a dot whatever the default locale, e.g. 3.14159 gives "3.14" and 2.0 gives "2".
		formats.put(Long.class, new DecimalFormat("0"));
		formats.put(Integer.class, new DecimalFormat("0"));
		formats.put(Short.class, new DecimalFormat("0"));
		formats.put(Byte.class, new DecimalFormat("0"));
		// Dates use SimpleDateTimeXmlFormat, whose default constructor takes
		// DateTimeXmlFormatter's MODE_SKIP_MILLIS_AND_TIMEZONE instance.
		formats.put(Date.class, new SimpleDateTimeXmlFormat());

		this.skipDelimiterOnFirstAppend = skipDelimiterOnFirstAppend;
		this.delimiter = delimiter;
	}

	public DelimitedStringBuilder format(final Type type, final Format formatter) {
		// Replaces the entry for that exact class; registering Number.class changes the fallback
		// for every Number without an entry of its own.
		formats.put(type, formatter);
		return this;
	}

	public DelimitedStringBuilder urlEncoding(final String encoding) {
		this.encoding = encoding;
		return this;
	}

	public DelimitedStringBuilder replaceNullWith(final String replacement) {
		replaceNullWith = replacement;
		return this;
	}

	public DelimitedStringBuilder skipNull(final boolean skipNull) {
		this.skipNull = skipNull;
		return this;
	}

	public DelimitedStringBuilder applyTrim(final boolean trim) {
		this.trim = trim;
		return this;
	}

	public DelimitedStringBuilder append(final Object component) {
		if (component == null && skipNull) {
			return this;
		}
		appendDelimiter().append(format(component, trim, false));
		return this;
	}

	public DelimitedStringBuilder appendWithUrlEncoding(final Object component) {
		if (component == null && skipNull) {
			return this;
		}
		appendDelimiter().append(format(component, trim, true));
		return this;
	}

	/**
	 * This does not clear firstAppend, so a following append still counts as first:
	 * appendNoDelimiter("a").append("b") gives "ab".
	 */
	public DelimitedStringBuilder appendNoDelimiter(final Object component) {
		if (component == null && skipNull) {
			return this;
		}
		buffer.append(format(component, trim, false));
		return this;
	}

	public DelimitedStringBuilder appendNoDelimiterWithUrlEncoding(final Object component) {
		if (component == null && skipNull) {
			return this;
		}
		buffer.append(format(component, trim, true));
		return this;
	}

	/**
	 * The trim argument overrides the builder's trim setting for this value only.
	 */
	public DelimitedStringBuilder append(final Object component, final boolean trim) {
		if (component == null && skipNull) {
			return this;
		}
		appendDelimiter().append(format(component, trim, false));
		return this;
	}

	public DelimitedStringBuilder appendNoDelimiter(final Object component, final boolean trim) {
		if (component == null && skipNull) {
			return this;
		}
		buffer.append(format(component, trim, false));
		return this;
	}

	public DelimitedStringBuilder clear() {
		// Resetting firstAppend means the next append again gets no leading delimiter when
		// skipDelimiterOnFirstAppend is true.
		buffer.replace(0, buffer.length(), "");
		buffer.trimToSize();
		firstAppend = true;
		return this;
	}

	/**
	 * clear() sets this back, so a cleared builder starts over without a leading delimiter.
	 */
	private boolean firstAppend = true;

	/**
	 * With skipDelimiterOnFirstAppend false the first value is preceded too, so appending "a" and
	 * "b" gives "|a|b" instead of "a|b".
	 */
	protected StringBuilder appendDelimiter() {
		if (firstAppend) {
			firstAppend = false;
			if (skipDelimiterOnFirstAppend) {
				return buffer;
			}
		}
		return buffer.append(delimiter);
	}

	protected String format(final Object o, final boolean trim, final boolean urlEncode) {
		if (o == null) {
			return conditionalUrlEncode(replaceNullWith, urlEncode);
		}
		// Strings bypass the format map, so a Format registered for String.class is never used.
		if (o instanceof String) {
			return conditionalUrlEncode(conditionalTrim((String) o, trim), urlEncode);
		}
		Format formatter = formats.get(o.getClass());
		if (formatter == null) {
			// Fallback for subclasses, e.g. a java.sql.Timestamp has no entry of its own and is
			// formatted with the Date entry.
			if (o instanceof Number) {
				formatter = formats.get(Number.class);
			} else if (o instanceof Date) {
				formatter = formats.get(Date.class);
			}
		}
		if (formatter == null) {
			// Types with no Format at all are rendered by String.valueOf.
			return conditionalUrlEncode(conditionalTrim(String.valueOf(o), trim), urlEncode);
		}
		// Trimming happens on the formatted text and URL encoding last, so the encoded form is
		// never trimmed.
		return conditionalUrlEncode(conditionalTrim(formatter.format(o), trim), urlEncode);
	}

	protected String conditionalUrlEncode(final String s, final boolean urlEncode) {
		if (urlEncode) {
			try {
				return URLEncoder.encode(s, encoding);
			} catch (final UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return s;
	}

	protected String conditionalTrim(final String s, final boolean trim) {
		if (trim) {
			if (s == null || s.length() == 0) {
				return s;
			}
			return s.trim();
		} else {
			return s;
		}
	}

	public String toString() {
		return buffer.toString();
	}

	/**
	 * The delimiter is appended to the buffer itself, so each call leaves one more trailing
	 * delimiter and later appends come after it.
	 */
	public String toStringAddLastDelimiter() {
		return buffer.append(delimiter).toString();
	}

}
