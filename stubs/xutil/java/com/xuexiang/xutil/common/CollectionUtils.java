/* Stand-in for xuexiang XUtil's CollectionUtils (not the library's code): index of a value in an array. */
package com.xuexiang.xutil.common;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Index of the first element equal to value, or -1 (also for a null array).
     */
    public static <T> int arrayIndexOf(T[] array, T value) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null ? value == null : array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
