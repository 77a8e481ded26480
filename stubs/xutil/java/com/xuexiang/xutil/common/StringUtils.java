/* Stand-in for xuexiang XUtil's StringUtils (not the library's code): null/empty text check. */
package com.xuexiang.xutil.common;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
