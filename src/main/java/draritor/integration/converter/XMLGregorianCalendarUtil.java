package draritor.integration.converter;

import draritor.integration.error.IntegrationException;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Utility that manipulates the XMLGregorianCalendar.
 */
public class XMLGregorianCalendarUtil {
    
    /**
     * Modes of fromDate. The calendar created by javax.xml.datatype.DatatypeFactory contains the local time zone;
     * the modes choose which fields are kept.
     */
    public static final int MODE_PLAIN = 0;
    /**
     * These values are matched in the fromDate switch; any other value yields the plain calendar.
     */
    public static final int MODE_NORMALIZE = 1;
    public static final int MODE_SKIP_TIMEZONE_ONLY = 2;
    public static final int MODE_SKIP_MILLIS_AND_TIMEZONE = 3;
    public static final int MODE_SKIP_TIME_AND_TIMEZONE = 4;
    public static final int MODE_SKIP_TIME_ONLY = 5;
    
    /**
     * A helper that converts the java.util.Date object into the XMLGregorianCalendar without milliseconds and time zone.
     * Any failure is wrapped into an IntegrationException. 
     * 
     * @param dateTime Usually, the java.util.Date 
     * @return XMLGregorianCalendar without milliseconds and time zone
     */
    public static XMLGregorianCalendar fromDate(Date dateTime) throws IntegrationException {
        return fromDate(dateTime, MODE_SKIP_MILLIS_AND_TIMEZONE);
    }
    
    /**
     * A helper that converts the java.util.Date object into the XMLGregorianCalendar using the given mode.
     * An unknown mode gives the plain calendar. Any failure is wrapped into an IntegrationException. 
     * 
     * @param dateTime Usually, the java.util.Date 
     * @param mode One of the MODE_ constants
     * @return XMLGregorianCalendar
     */
    public static XMLGregorianCalendar fromDate(Date dateTime, int mode) throws IntegrationException {
        try {
            // Uses the default time zone, so the calendar carries the local offset until a mode
            // removes it.
            GregorianCalendar gregory = new GregorianCalendar();
            gregory.setTime(dateTime);
            // A new DatatypeFactory is obtained on each call; its configuration failure is wrapped
            // below like any other.
            XMLGregorianCalendar xmlGregory = DatatypeFactory.newInstance().newXMLGregorianCalendar(gregory);
            
            switch(mode) {
                case MODE_PLAIN:
                    break;
                case MODE_NORMALIZE: 
                    // normalize() returns a new calendar shifted to UTC. For example, 10:00 at
                    // +07:00 becomes 03:00Z.
                    return xmlGregory.normalize();
                case MODE_SKIP_TIMEZONE_ONLY:
                    // Local wall-clock fields are kept while the offset is dropped. 10:00+07:00
                    // becomes 10:00 with no zone, so the exact instant can no longer be recovered.
                    xmlGregory.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
                    break;
                case MODE_SKIP_MILLIS_AND_TIMEZONE:
                    // Gives the yyyy-MM-ddTHH:mm:ss form without fraction or offset.
                    xmlGregory.setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
                    xmlGregory.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
                    break;
                case MODE_SKIP_TIME_AND_TIMEZONE:
                    // Only year, month and day remain, as an xsd:date value without offset.
                    xmlGregory.setHour(DatatypeConstants.FIELD_UNDEFINED);
                    xmlGregory.setMinute(DatatypeConstants.FIELD_UNDEFINED);
                    xmlGregory.setSecond(DatatypeConstants.FIELD_UNDEFINED);
                    xmlGregory.setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
                    xmlGregory.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
                    break;
                case MODE_SKIP_TIME_ONLY:
                    // Keeps the date and the local offset, so the lexical form is a date followed
                    // by the zone.
                    xmlGregory.setHour(DatatypeConstants.FIELD_UNDEFINED);
                    xmlGregory.setMinute(DatatypeConstants.FIELD_UNDEFINED);
                    xmlGregory.setSecond(DatatypeConstants.FIELD_UNDEFINED);
                    xmlGregory.setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
                    break;
                default:
                    // Rebuilt from the same GregorianCalendar, which gives the same result as
                    // MODE_PLAIN.
                    xmlGregory = DatatypeFactory.newInstance().newXMLGregorianCalendar(gregory);
                    break;
            }
                        
            return xmlGregory;
            
        } catch(Exception e) {
            // Every failure, including a null dateTime, reaches the caller as an
            // IntegrationException.
            throw new IntegrationException(e);
        }
    }
    
    /**
     * Create the Java Date from the XMLGregorian object.
     * 
     * @param gregorian
     * @return
     * @throws IntegrationException
     */
    public static Date fromXMLGregorian(XMLGregorianCalendar gregorian) throws IntegrationException {        
        // A calendar without a time zone is read in the default time zone, and undefined time
        // fields fall back to GregorianCalendar defaults.
        return gregorian.toGregorianCalendar().getTime();
    }
    
    /**
     * Format the Java Date into the string.
     * 
     * @param dateTime
     */
    public static String format(Date dateTime) throws IntegrationException {
        // Same mode as the one-argument fromDate.
        return fromDate(dateTime, MODE_SKIP_MILLIS_AND_TIMEZONE).toXMLFormat();
    }
    
    /**
     * Format the Java Date into the string.
     * 
     * @param dateTime
     * @param mode
     */
    public static String format(Date dateTime, int mode) throws IntegrationException {
        return fromDate(dateTime, mode).toXMLFormat();
    }
    
    /**
     * Parse the XML-formatted date-time string.
     * 
     * @param xmlDateFormat
     * @return
     */
    public static Date parseDateTime(String xmlDateFormat) {
        // Input that is not an xsd:dateTime lexical value throws IllegalArgumentException, not
        // IntegrationException.
        return DatatypeConverter.parseDateTime(xmlDateFormat).getTime();
    }
}
