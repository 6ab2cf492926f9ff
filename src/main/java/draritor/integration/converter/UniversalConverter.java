package draritor.integration.converter;

import draritor.integration.error.IntegrationException;

/**
 * Converter that tries to convert the given argument into a context-specific object.
 */
public interface UniversalConverter {
    /**
     * Convert the given object into a context-specific object.
     * If the converter does not know how to convert the object, just return null or throw IntegrationException(if impossible
     * to proceed, the method should throw a meaningful exception).
     *  
     * @param o Object to convert
     * @return Converted object
     */
    public Object convert(Object o) throws IntegrationException;
}
