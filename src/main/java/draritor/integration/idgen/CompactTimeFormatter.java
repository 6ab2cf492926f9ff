/*
 * Converts millisecond spans into counts of a chosen time unit, and picks the smallest unit for
 * which a span fits under a limit. Dates are parsed as yyyyMMddHHmm in the default time zone.
 */
package draritor.integration.idgen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * CompactTimeFormatter formats time based on precision given.
 * This class counts time based on the number of precision that has passed
 * since the epoch.
 */
public class CompactTimeFormatter
{
	public static long getTimeSinceEpoch(long epoch, long currentTime, long precision) {
		// Integer division truncates, so a partly elapsed unit is not counted.
		return (currentTime - epoch) / precision;
	}
	
	public static Date getDate(String yyyyMMddHHmm) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			return sdf.parse(yyyyMMddHHmm);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static long getTimeSinceEpoch(Date epoch, Date currentTime, long precision) {
		return getTimeSinceEpoch(epoch.getTime(), currentTime.getTime(), precision);
	}
	
	public static long calculateNeededPrecision(long epoch, long endTime, long maxTimeNumber) {
		// The added 1 keeps the span's count below maxTimeNumber. For example, 315,619,200,000 ms
		// with a limit of 9999 gives 31,565,076 + 1 = 31,565,077, and the span then counts as
		// 9998.
		return ((endTime - epoch) / maxTimeNumber) + 1;
	}
	
	public static long calculateNeededPrecision(Date epoch, Date endTime, long maxTimeNumber) {
		return calculateNeededPrecision(epoch.getTime(), endTime.getTime(), maxTimeNumber);
	}
	
	public static long calculateNeededPrecision(String epoch_yyyyMMddHHmm, String end_yyyyMMddHHmm, long maxTimeNumber) {
		return calculateNeededPrecision(getDate(epoch_yyyyMMddHHmm), getDate(end_yyyyMMddHHmm), maxTimeNumber);
	}
	
	public static void main(String[] args) {
		System.out.println(calculateNeededPrecision("201201010000", "202201010000", 9999));
		System.out.println(getTimeSinceEpoch(getDate("201201010000"), getDate("202201010000"), 31565077));
	}
}
