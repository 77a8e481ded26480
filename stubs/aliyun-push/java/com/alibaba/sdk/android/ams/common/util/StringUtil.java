/* Stand-in for Aliyun push SDK's StringUtil (not the library's code): null/empty text check. */
package com.alibaba.sdk.android.ams.common.util;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
