/*
 * Contract for a configurable bean property copier. Fluent settings cover null handling, skipped
 * properties and source-to-destination name mapping, and copyProperties then applies them.
 */
package draritor.integration.bean;

public interface BeanCopier {

	BeanCopier ignoreNullInSource(boolean ignoreNullInSource);

	BeanCopier overwriteNotNull(boolean overwriteNotNull);

	BeanCopier skipProperties(String... properties);

	BeanCopier nameTranslation(String sourceProperty, String destinationProperty);

	<T> T copyProperties(Object source, T destination);

	boolean isPropertySkipped(String name);

	boolean isIgnoreNullInSource();

	boolean isOverwriteNotNull();

	String getDestinationPropertyName(String sourcePropertyName);
}
