/*
 * Formats dates with one of three digit-only patterns, picked by formatPreference, and parses text
 * by trying all three. Each instance holds its own formatter array, whose slots the fluent setters
 * can replace. Both format and parse lock on the formatter they use, because DateFormat keeps
 * mutable state.
 */
package draritor.integration.formatter;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TrxDateFormat extends Format implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	protected final DateFormat[] DATE_FORMATS = {
			new SimpleDateFormat("yyyyMMdd"),
			new SimpleDateFormat("yyyyMMddHHmm"),
			new SimpleDateFormat("yyyyMMddHHmmss")
	};
	
	//=================================

	public static final int FORMAT_DATE_ONLY = 0;
	public static final int FORMAT_DATE_HOUR_MINUTE = 1;
	public static final int FORMAT_DATE_TIME = 2;
	
	protected int formatPreference = FORMAT_DATE_ONLY;
	
	//=================================
	
	public TrxDateFormat() {
		this.formatPreference = FORMAT_DATE_ONLY;
	}
	
	public TrxDateFormat(int preference) {
		// The preference indexes DATE_FORMATS, so it must be 0 to 2. Any other value makes format
		// throw ArrayIndexOutOfBoundsException.
		this.formatPreference = preference;
	}
	
	
	public TrxDateFormat dateOnlyFormat(DateFormat df) {
		DATE_FORMATS[FORMAT_DATE_ONLY] = df;
		return this;
	}
	
	public TrxDateFormat dateHourMinuteFormat(DateFormat df) {
		DATE_FORMATS[FORMAT_DATE_HOUR_MINUTE] = df;
		return this;
	}
	
	public TrxDateFormat dateTimeFormat(DateFormat df) {
		DATE_FORMATS[FORMAT_DATE_TIME] = df;
		return this;
	}
	
	//=================================

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo,
			FieldPosition pos) {
		synchronized(DATE_FORMATS[formatPreference]) {
			return DATE_FORMATS[formatPreference].format(obj, toAppendTo, pos);
		}
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		Object date = null;
		// The longest pattern is tried first because parse accepts a matching prefix. yyyyMMdd
		// alone would take the first eight digits of a timestamp and drop the time. A null result
		// or an exception moves on to the next pattern.
		for(int i=DATE_FORMATS.length-1; i>=0; i--) {
			try {
				// DateFormat instances are not thread safe
				synchronized(DATE_FORMATS[i]) {
					date = DATE_FORMATS[i].parse(source, pos);
				}
				if(date != null) {
					return date;
				}
			}
			catch(Throwable t) {
				date = null;
			}
		}
		return date; // yep, this should return null here...
	}
	
	public Date parseDate(String source) throws ParseException {
		// Format.parseObject(String) throws ParseException when nothing was parsed, so a null
		// result never reaches the cast.
		return (Date) parseObject(source);
	}
}
