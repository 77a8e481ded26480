/* Stand-in for xuexiang XUtil's DateUtils (not the library's code): date formatting with a per-thread format. */
package com.xuexiang.xutil.data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    /**
     * Day format, e.g. 2024-03-05.
     */
    public static final ThreadLocal<DateFormat> yyyyMMdd = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
    };

    private DateUtils() {
    }

    /**
     * The date as text in the given format, or "" for a null date.
     */
    public static String date2String(Date date, DateFormat format) {
        if (date == null || format == null) {
            return "";
        }
        return format.format(date);
    }
}
