package draritor.integration.formatter;

import java.util.Calendar;
import java.util.Date;

/**
 * Trims dates to specified precision.
 *
 *
 */
public class DateTrim {
	public static final int MILLISECOND = 0;
	public static final int SECOND = 1;
	public static final int MINUTE = 2;
	public static final int HOUR = 3;
	public static final int DAY = 4;

	/**
	 * 
	 * @param dateTime Date to trim
	 * @param precision Precision must be one of the publicly available
	 *               precision constants (i.e. DateTrim.MILLISECOND)
	 * @return the trimmed date
	 */
	public static Date trim(final Date dateTime, final int precision) {
		// Uses the default time zone, so DAY trims to local midnight.
		final Calendar in = Calendar.getInstance();
		in.setTime(dateTime);
		// This clears every field finer than the precision; e.g. HOUR zeroes milliseconds, seconds
		// and minutes. Values above DAY act as DAY; negatives change nothing.
		if (precision > MILLISECOND) {
			in.set(Calendar.MILLISECOND, 0);
			if (precision > SECOND) {
				in.set(Calendar.SECOND, 0);
				if (precision > MINUTE) {
					in.set(Calendar.MINUTE, 0);
					if (precision > HOUR) {
						in.set(Calendar.HOUR_OF_DAY, 0);
					}
				}
			}
		}
		return in.getTime();
	}
}
