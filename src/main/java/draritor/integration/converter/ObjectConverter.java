package draritor.integration.converter;

import java.util.Map;

/**
 * Converts between the well-formatted string data into the Java object and vice-versa. 
 * @param <B> 
 * @param <D>
 * @param <HK>
 * @param <HV>
 */
public interface ObjectConverter<B, D, HK, HV> {
     
    /**
     * Bulk parameter/configuration setter.
     * @param hints
     */
    public B setHints(Map<HK, HV> hints);
    
    /**
     * Setup one parameter/configuration setter.
     * @param key
     * @param hint
     */
    public B setHint(HK key, HV hint);
    
    /**
     * Returns the underlying library object for direct use. B is what the setters return, so hint
     * calls can be chained.
     */
    public D getDelegate();
    
    /**
     * Convert a Java Bean into a string.
     * @param object
     * @return
     */
    public String fromObject(Object object);
    
    /**
     * Convert a string into a java object.
     * @param string
     * @param cls
     * @return
     */
    public <T> T toObject(String string, Class<T> cls);
}
