package com.cyterex.driver.util;

/**
 * Emptiness check for form values: null or a text of length 0.
 */
public class EmptyUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // Other objects, such as an empty list, count as non-empty. A text of only spaces is
        // non-empty too.
        return obj instanceof CharSequence && ((CharSequence) obj).length() == 0;
    }
}
