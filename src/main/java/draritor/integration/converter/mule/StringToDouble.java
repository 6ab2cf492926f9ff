/*
 * Parses a String into a Double, so 1e3 gives 1000.0; null, empty or malformed text is rethrown as
 * IntegrationException.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.UniversalConverter;
import draritor.integration.error.IntegrationException;

public class StringToDouble implements UniversalConverter { 

	@Override
	public Object convert(Object o) throws IntegrationException {
		try{
			return Double.parseDouble((String)o);
		}catch(Exception e){ 
			throw new IntegrationException(e);
		} 
	} 
}
