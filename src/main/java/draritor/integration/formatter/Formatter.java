package draritor.integration.formatter;

import java.text.ParseException;

/**
 * Parser and Formatter interface.
 * 
 * @param <T> Generic Type to format/parse
 */
public interface Formatter<T> {

	/**
	 * Bad input is reported as ParseException; format declares no checked exception.
	 */
	T parse(final String s) throws ParseException;

	String format(final T obj);

}
