package draritor.integration.converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper that converts the given array into the collection the role of which is nothing different
 * from Arrays.asList() method. 
 */
public class ToListConverter {

    /**
     * Create the array list with the given parameters.
     * 
     * @param <T>
     * @param values
     * @return
     */
    public static <T> List<T> create(T ...values) {
        // A null array yields an empty list, while null elements inside the array are kept.
        if (values == null) {
            return new ArrayList<T>(0);    
        }
        // A new modifiable ArrayList, unlike the fixed-size view from Arrays.asList.
        ArrayList<T> list = new ArrayList<T>(values.length);
        for (T e: values) {
            list.add(e);
        }
        return list;
    }
}
