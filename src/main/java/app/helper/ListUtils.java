/*
 * Treats a null collection the same as one with no elements.
 */
package app.helper;

import java.util.Collection;

/**
 * Null-safe list checks.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
