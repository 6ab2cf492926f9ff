/*
 * Converts a String to a BigDecimal, wrapping any failure in an IntegrationException.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.UniversalConverter;
import draritor.integration.error.IntegrationException;

import java.math.BigDecimal;

public class StringToBigDecimal implements UniversalConverter {

	@Override
	public Object convert(Object o) throws IntegrationException {
		try{
			// A non-String input fails the cast, and null or malformed text fails the constructor;
			// each is wrapped below.
			return new BigDecimal((String)o);
		}catch(Exception e){ 
			throw new IntegrationException(e);
		} 
	} 
}
