package draritor.integration.xml;

import draritor.integration.error.IntegrationException;

import org.w3c.dom.Document;

/**
 * Interface responsible for encapsulating operations of serialization and deserialization.
 * 
 */
public interface JaxbUtil {

    /**
     * Unmarshalls and deserialize the entered xml. Returns a pojo instance filled according to mappings configured using JAXB annotations.
     * 
     * @param xml Xml to be deserialized.
     * @param pojoClass Class of the object to be build.
     * @return An instance of the pojoClass parameter containing the xml info.
     * @throws IntegrationException In case of problems in deserialization.
     */
    <T> T unmarshal(String xml, Class<T> pojoClass) throws IntegrationException;

    /**
     * Unmarshalls and deserialize the entered xml. Returns a pojo instance filled according to mappings configured using JAXB annotations.
     * 
     * @param xml Xml to be deserialized.
     * @param pojoClass Class of the object to be build.
     * @return An instance of the pojoClass parameter containing the xml info.
     * @throws IntegrationException In case of problems in deserialization.
     */
    <T> T unmarshal(String xml, Class<T> pojoClass, Class<?>... extraClasses) throws IntegrationException;

    /**
     * Unmarshalls and deserialize the entered xml. Returns a pojo instance filled according to mappings configured using JAXB annotations.
     * 
     * @param xml Xml to be deserialized.
     * @param pojoClass Class of the object to be build.
     * @return An instance of the pojoClass parameter containing the xml info.
     * @throws IntegrationException In case of problems in deserialization.
     */
    <T> T unmarshal(String xml, Class<T> pojoClass, String objectsFactory) throws IntegrationException;

    /**
     * Unmarshalls and deserialize the entered xml. Returns a pojo instance filled according to mappings configured using JAXB annotations.
     * 
     * @param xml Xml to be deserialized.
     * @param pojoClass Class of the object to be build.
     * @return An instance of the pojoClass parameter containing the xml info.
     * @throws IntegrationException In case of problems in deserialization.
     */
    <T> T unmarshal(Document xml, Class<T> pojoClass) throws IntegrationException;

    /**
     * Unmarshalls and deserialize the entered xml. Returns a pojo instance filled according to mappings configured using JAXB annotations.
     * 
     * @param xml Xml to be deserialized.
     * @param pojoClass Class of the object to be build.
     * @return An instance of the pojoClass parameter containing the xml info.
     * @throws IntegrationException In case of problems in deserialization.
     */
    <T> T unmarshal(Document xml, Class<T> pojoClass, Class<?>... extraClasses) throws IntegrationException;

    /**
     * Unmarshalls and deserialize the entered xml. Returns a pojo instance filled according to mappings configured using JAXB annotations.
     * 
     * @param xml Xml to be deserialized.
     * @param pojoClass Class of the object to be build.
     * @return An instance of the pojoClass parameter containing the xml info.
     * @throws IntegrationException In case of problems in deserialization.
     */
    <T> T unmarshal(Document xml, Class<T> pojoClass, String objectsFactory) throws IntegrationException;

    /**
     * Marshalls and serialize the entered pojo. Returns an xml representation filled according to mappings configured using JAXB annotations.
     * 
     * @param object Object to be serialized.
     * @return A String containing the serialized xml.
     * @throws IntegrationException In case of problems in serialization.
     */
    String marshal(Object object) throws IntegrationException;

    /**
     * Marshalls and serialize the entered pojo. Returns an xml representation filled according to mappings configured using JAXB annotations.
     * 
     * @param object Object to be serialized.
     * @return A String containing the serialized xml.
     * @throws IntegrationException In case of problems in serialization.
     */
    String marshal(Object object, Class<?>... extraClasses) throws IntegrationException;

}
