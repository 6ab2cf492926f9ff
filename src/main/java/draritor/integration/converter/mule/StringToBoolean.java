/*
 * Converts a String to Boolean: true in any letter case gives true, and all other text, including
 * null, gives false.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.UniversalConverter;
import draritor.integration.error.IntegrationException;

public class StringToBoolean implements UniversalConverter { 

	@Override
	public Object convert(Object o) throws IntegrationException {
		try{
			return Boolean.parseBoolean((String)o);
		}catch(Exception e){ 
			throw new IntegrationException(e);
		} 
	} 
}
