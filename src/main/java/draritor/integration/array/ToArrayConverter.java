/*
 * Deprecated shim that keeps the old package working by passing toArray calls unchanged to the
 * converter package's ToArrayConverter.
 */
package draritor.integration.array;

import java.util.Collection;

/**
 * @see draritor.integration.converter.ToArrayConverter
 * @deprecated use draritor.integration.converter.ToArrayConverter
 */
@Deprecated
public class ToArrayConverter {

	public static <T> T[] toArray(Collection<?> c, Class<T> itemClass) {
		return draritor.integration.converter.ToArrayConverter.toArray(c, itemClass);
	}

}
