/*
 * Wraps a single XStream instance for bean-to-XML and XML-to-bean conversion. XStream's default
 * security is installed at construction, so reading XML accepts only types whitelisted by
 * toObject's target class or by alias hints. Each hint maps an element name to a class and also
 * whitelists that class.
 */
package draritor.integration.converter;

import com.thoughtworks.xstream.XStream;

import java.util.Map;

/**
 * JavaBean to/from XML converter.
 * This uses the XStream library.
 */
public class XmlConverter implements ObjectConverter<XmlConverter, XStream, String, Class<?>> {

    private XStream xstream;

    public XmlConverter() {
        xstream = new XStream();
        XStream.setupDefaultSecurity(xstream);
    }
    
    @Override
    public XStream getDelegate() {
        return xstream;
    }

    @Override
    public String fromObject(Object o) {
        return xstream.toXML(o);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T toObject(String string, Class<T> cls) {
        if (cls != null) {
            // Permissions accumulate on the shared instance, so a class allowed here stays allowed
            // for all later calls. With a null cls, only types allowed earlier are accepted.
            xstream.allowTypeHierarchy(cls);
        }
        return (T)xstream.fromXML(string);        
    }

    @Override
    public XmlConverter setHints(Map<String, Class<?>> hints) {        
        for (String k: hints.keySet()) {
            xstream.alias(k, hints.get(k));
            xstream.allowTypes(new Class[] { hints.get(k) });
        }   
        
        return this; 
    }

    @Override
    public XmlConverter setHint(String key, Class<?> value) {
        xstream.alias(key, value);
        xstream.allowTypes(new Class[] { value });
        return this;
    }
}
