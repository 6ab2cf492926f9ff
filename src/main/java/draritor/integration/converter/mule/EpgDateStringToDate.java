/*
 * Parses strings in the dd-MM-yyyy HH:mm:ss pattern into Date, rethrowing ParseException as
 * IntegrationException.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.UniversalConverter;
import draritor.integration.error.IntegrationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class EpgDateStringToDate implements UniversalConverter { 

	private final SimpleDateFormat df = new SimpleDateFormat(
			"dd-MM-yyyy HH:mm:ss");

	@Override
	public Object convert(Object o) throws IntegrationException {
		try {
			// SimpleDateFormat keeps mutable parse state, so the shared instance is locked for
			// each call.
			synchronized (df) {
				return df.parse((String) o);
			}
		} catch (ParseException e) {
			throw new IntegrationException(e);
		}
	}
}
