/*
 * Copies bean properties from a source to a destination through cglib BeanMap views, applying the
 * skip list, null rules and name translation set through the fluent methods. Configuration calls
 * must come before copyProperties, and the instance keeps that configuration across later copies.
 */
package draritor.integration.bean;

import java.util.HashMap;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;

public class DefaultBeanCopier implements BeanCopier {

	/**
	 * Both flags default to true: null source values are not copied, and existing destination
	 * values are replaced.
	 */
	private boolean ignoreNullInSource = true;
	private boolean overwriteNotNull = true;
	private final Map<String, Boolean> defaultSkippedProperties = new HashMap<String, Boolean>();
	private final Map<String, String> nameMap = new HashMap<String, String>();

	public DefaultBeanCopier ignoreNullInSource(boolean ignoreNullInSource) {
		this.ignoreNullInSource = ignoreNullInSource;
		return this;
	}

	public DefaultBeanCopier overwriteNotNull(boolean overwriteNotNull) {
		this.overwriteNotNull = overwriteNotNull;
		return this;
	}

	public DefaultBeanCopier skipProperties(String... properties) {
		for (String p : properties)
			defaultSkippedProperties.put(p, true);
		return this;
	}

	public boolean isPropertySkipped(String name) {
		// The class property that comes from getClass is always skipped, since it cannot be
		// written on the destination.
		if ("class".equals(name))
			return true;
		Boolean b = defaultSkippedProperties.get(name);
		return b != null && b == true;
	}

	public <T> T copyProperties(Object source, T destination) {
		BeanMap bm = BeanMap.create(source), bm2 = BeanMap.create(destination);
		// Iterates the source's property names only. With defaults, source {name="A", age=null}
		// sets only name on the destination, and nameTranslation("name","fullName") would set
		// fullName instead.
		for (Object k : bm.keySet()) {
			if (isPropertySkipped(String.valueOf(k)))
				continue;
			Object v = bm.get(k);
			if (ignoreNullInSource && v == null)
				continue;
			String destKey = getDestinationPropertyName(String.valueOf(k));
			// With overwriteNotNull off, a destination value that is already non-null is kept.
			if (!overwriteNotNull && bm2.get(destKey) != null)
				continue;
			bm2.put(destKey, v);
		}
		return destination;
	}

	public boolean isIgnoreNullInSource() {
		return this.ignoreNullInSource;
	}

	public boolean isOverwriteNotNull() {
		return this.overwriteNotNull;
	}

	public BeanCopier nameTranslation(String sourceProperty, String destinationProperty) {
		nameMap.put(sourceProperty, destinationProperty);
		return this;
	}

	public String getDestinationPropertyName(String sourcePropertyName) {
		String name = nameMap.get(sourcePropertyName);
		if (name == null)
			return sourcePropertyName;
		return name;
	}

}
