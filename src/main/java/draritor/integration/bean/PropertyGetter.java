/*
 * Contract for reading dotted property paths from one applied bean, with a clearable result cache.
 */
package draritor.integration.bean;

public interface PropertyGetter {

	PropertyGetter apply(Object bean);

	<T> T getProperty(String namePath);

	<T> T getPropertySimple(String name);

	void clearCache();

	void removeCacheItem(String namePath);

}
