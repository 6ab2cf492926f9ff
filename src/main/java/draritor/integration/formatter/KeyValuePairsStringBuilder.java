/*
 * Renders key/value pairs between a prefix and suffix, by default as in {a=1,b=2}. Each pair goes
 * into an inner DelimitedStringBuilder as the key with a delimiter, then the sign and value with
 * none, so delimiters fall only between pairs. The URL-encoding scheme decides whether only values
 * are encoded as they are added or the whole finished string is encoded in toString.
 */
package draritor.integration.formatter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.Format;
import java.util.Map;

public class KeyValuePairsStringBuilder {
	public static final String DEFAULT_PREFIX = "{";
	public static final String DEFAULT_DELIMITER = ",";
	public static final String DEFAULT_SUFFIX = "}";
	public static final String DEFAULT_ASSIGNMENT_SIGN = "=";

	public static final int URL_ENCODING_SCHEME_NONE = 0;
	public static final int URL_ENCODING_SCHEME_VALUE_ONLY = 1;
	public static final int URL_ENCODING_SCHEME_ALL = 2;

	/**
	 * Under URL_ENCODING_SCHEME_ALL nothing is encoded while pairs are added; toString encodes the
	 * whole result as UTF-8.
	 */
	private int urlEncodingScheme = URL_ENCODING_SCHEME_NONE;

	private String prefix = DEFAULT_PREFIX;
	private String delimiter = DEFAULT_DELIMITER;
	private String suffix = DEFAULT_SUFFIX;
	private String assignmentSign = DEFAULT_ASSIGNMENT_SIGN;

	private final DelimitedStringBuilder dsb;

	public KeyValuePairsStringBuilder() {
		this(DEFAULT_DELIMITER, URL_ENCODING_SCHEME_NONE);
	}

	public KeyValuePairsStringBuilder(final String delimiter) {
		this(delimiter, URL_ENCODING_SCHEME_NONE);
	}

	public KeyValuePairsStringBuilder(final int urlEncodingScheme) {
		this(DEFAULT_DELIMITER, urlEncodingScheme);
	}

	public KeyValuePairsStringBuilder(final String delimiter, final int urlEncodingScheme) {
		this.delimiter = delimiter;
		this.urlEncodingScheme = urlEncodingScheme;
		// Null values passed to append are dropped by both this setting and the checks below.
		dsb = new DelimitedStringBuilder(this.delimiter).skipNull(true);
	}

	public KeyValuePairsStringBuilder prefix(final String prefix) {
		this.prefix = prefix;
		return this;
	}

	public KeyValuePairsStringBuilder suffix(final String suffix) {
		this.suffix = suffix;
		return this;
	}

	public KeyValuePairsStringBuilder assignmentSign(final String assignmentSign) {
		this.assignmentSign = assignmentSign;
		return this;
	}

	public KeyValuePairsStringBuilder format(final Type type, final Format formatter) {
		dsb.format(type, formatter);
		return this;
	}

	public KeyValuePairsStringBuilder pair(final String key, final Object value) {
		// A pair with a null key or value is dropped entirely, leaving no stray delimiter.
		if (key == null || value == null) {
			return this;
		}
		// Only the value is encoded and keys never are, e.g. pair("q", "a b") gives "q=a+b";
		// numbers and dates go through the inner builder's formats, so pair("n", 5) gives "n=5".
		if (urlEncodingScheme == URL_ENCODING_SCHEME_VALUE_ONLY) {
			dsb
				.append(key)
				.appendNoDelimiter(assignmentSign)
				.appendNoDelimiterWithUrlEncoding(value);
		} else {
			dsb
				.append(key)
				.appendNoDelimiter(assignmentSign)
				.appendNoDelimiter(value);
		}
		return this;
	}

	public KeyValuePairsStringBuilder pairs(final Map<?,?> pairs) {
		// Pairs come out in the map's key iteration order; a null key becomes the text "null"
		// through String.valueOf and is kept.
		for (final Object k : pairs.keySet()) {
			pair(String.valueOf(k), pairs.get(k));
		}
		return this;
	}

	/**
	 * A bare value becomes its own field, separated from neighbouring pairs by the delimiter.
	 */
	public KeyValuePairsStringBuilder append(final Object value) {
		if (value != null) {
			dsb.append(value);
		}
		return this;
	}

	public String toString() {
		// Builds a new string each time without changing the inner builder; under the ALL scheme
		// {a=1} becomes "%7Ba%3D1%7D".
		if (urlEncodingScheme == URL_ENCODING_SCHEME_ALL) {
			try {
				return URLEncoder.encode(new StringBuilder(prefix).append(dsb).append(suffix).toString(), "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		} else {
			return new StringBuilder(prefix).append(dsb).append(suffix).toString();
		}
	}
}
