/*
 * Parses a decimal String into a Long, so -7 gives -7; malformed or out-of-range text is rethrown
 * as IntegrationException.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.UniversalConverter;
import draritor.integration.error.IntegrationException;

public class StringToLong implements UniversalConverter {

	@Override
	public Object convert(Object o) throws IntegrationException {
		try{
			return Long.parseLong((String)o);
		}catch(Exception e){ 
			throw new IntegrationException(e);
		} 
	} 
}
