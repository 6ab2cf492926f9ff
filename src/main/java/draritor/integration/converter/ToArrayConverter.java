package draritor.integration.converter;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Helper that copies all elements of the given collection into a new array of the given item class,
 * the same as Collection.toArray(T[]).
 */
public class ToArrayConverter {
    public static <T> T[] toArray(Collection<?> c, Class<T> itemClass) {
	    // Sized exactly to c.size(), so toArray fills this array in place. Elements not assignable
	    // to itemClass raise ArrayStoreException.
	    T[] t = (T[])Array.newInstance(itemClass, c.size());
	    return c.toArray(t);
	}
}
