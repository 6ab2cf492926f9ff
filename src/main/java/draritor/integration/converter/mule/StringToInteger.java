/*
 * Parses a decimal String into an Integer; text such as 4.2, empty text or values beyond int range
 * fail as IntegrationException.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.UniversalConverter;
import draritor.integration.error.IntegrationException;

public class StringToInteger implements UniversalConverter {

	@Override
	public Object convert(Object o) throws IntegrationException {
		try{
			return Integer.parseInt((String)o);
		}catch(Exception e){ 
			throw new IntegrationException(e);
		} 
	} 
}
