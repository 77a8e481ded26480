/*
 * Static helpers: date formatting and parsing with fixed patterns, day and hour differences, money
 * rounding and Chinese uppercase amounts, file size labels, a network check, a click throttle and
 * a rotation animation. All formatting and parsing go through two private helpers built on
 * SimpleDateFormat.
 */
package com.torleto.pt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.xuexiang.xutil.XUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：时间的格式化与解析、金额大写、文件大小等
 */
public class MyUtil {

    /**
     * Shared by every caller of isSequentialClick. It starts at 0, so the first call returns true.
     */
    private static long lastClickTime;

    public static Context getContext() {
        return XUtil.getContext();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static boolean checkNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return 距上次有效点击已超过1秒时为 true
     */
    public static boolean isSequentialClick() {
        long now = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime, so the window counts from the last accepted
        // click. For example, a click accepted at 1000 ms is followed by one refused at 1500 ms
        // and one accepted again at 2000 ms.
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Creates a new SimpleDateFormat per call, since that class is not thread-safe. Locale.CHINA
     * fixes digits and names, while the time zone is the device default.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static long parse(String pattern, String text) {
        try {
            // The default lenient parser rolls out-of-range fields over, so month 13 becomes
            // January of the next year. Unparseable or null text yields 0, which callers cannot
            // tell apart from the epoch.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** HH:mm:ss */
    public static String getStrTime1(long time) {
        return format("HH:mm:ss", time);
    }

    /** yyyy-MM-dd HH:mm，可由 getLongTimeYYMMDDHHMM 解析 */
    public static String getStrTime2(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** yyyy-MM-dd，可由 getLongTime 解析 */
    public static String getStrTime4(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** 秒 → yyyy-MM-dd HH:mm */
    public static String getStrTime5(long seconds) {
        // Takes seconds, not milliseconds: 90 becomes 90000 ms before formatting.
        return format("yyyy-MM-dd HH:mm", seconds * 1000);
    }

    /** MM-dd HH:mm（今年内的时间） */
    public static String getStrTime6(long time) {
        return format("MM-dd HH:mm", time);
    }

    public static String getStrTimeA(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String getStrTimeB(long time) {
        return format("yyyy年MM月dd日 HH:mm", time);
    }

    public static String getStrTimeHH(long time) {
        return format("HH:mm", time);
    }

    public static String getStrTimeL(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String getStrTimeP(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy-MM，可由 getLongTimeYM 解析 */
    public static String getStrTimeYM(long time) {
        return format("yyyy-MM", time);
    }

    /** 今天 yyyy-MM-dd */
    public static String getNowTime() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    public static String getNowTime2() {
        return format("HH:mm", System.currentTimeMillis());
    }

    /** 当前时间 HH:mm:ss */
    public static String getHms() {
        return format("HH:mm:ss", System.currentTimeMillis());
    }

    /** yyyy-MM-dd → 毫秒 */
    public static long getStringTimes(String date) {
        return getLongTime(date);
    }

    /** yyyy-MM-dd（月、日可为一位） → 毫秒 */
    public static long getLongTime(String date) {
        return parse("yyyy-MM-dd", date);
    }

    public static long getLongTimeYYMMDDHHMM(String date) {
        return parse("yyyy-MM-dd HH:mm", date);
    }

    public static long getLongTimeYM(String date) {
        return parse("yyyy-MM", date);
    }

    /** 两个日期相差的天数 */
    public static int getDiffDay(long start, long end) {
        // Integer division truncates toward zero: 36 hours apart gives 1, and an end before the
        // start gives a negative count.
        return (int) ((end - start) / (24 * 60 * 60 * 1000L));
    }

    /** 两个 yyyy-MM-dd HH:mm 时间相差的天数，保留一位小数 */
    public static String getDayValue(String end, String start) {
        // A side that fails to parse counts as 0 ms. For example, 36 hours apart is 1.5 days and
        // prints "1.5"; 8 hours is 0.333… days and prints "0.3".
        double days = (getLongTimeYYMMDDHHMM(end) - getLongTimeYYMMDDHHMM(start)) / (24 * 60 * 60 * 1000.0);
        return new BigDecimal(days).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** 两个 yyyy-MM-dd HH:mm 时间相差的小时数，保留一位小数 */
    public static String getHoursValue(String end, String start) {
        double hours = (getLongTimeYYMMDDHHMM(end) - getLongTimeYYMMDDHHMM(start)) / (60 * 60 * 1000.0);
        return new BigDecimal(hours).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isCurrentYear(long time) {
        Calendar calendar = Calendar.getInstance();
        // The current year is read before setTimeInMillis overwrites the calendar.
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) == year;
    }

    /** 保留两位小数 */
    public static double fix(double value) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
        // below that, rounds to 2.67.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static String decimal2String(BigDecimal value) {
        return value == null ? "0.00" : value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 金额转为中文大写，如 1234.5 → 壹仟贰佰叁拾肆元伍角
     */
    public static String digitUppercase(double n) {
        String[] fraction = {"角", "分"};
        String[] digit = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
        String[][] unit = {{"元", "万", "亿"}, {"", "拾", "佰", "仟"}};
        String head = n < 0 ? "负" : "";
        // Works in whole cents of the absolute value, rounded half-up; the sign is carried
        // separately in head.
        long cents = new BigDecimal(Math.abs(n)).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValue();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < fraction.length; i++) {
            // Pass 0 reads jiao (cents / 10 % 10) and pass 1 reads fen. A zero jiao between a
            // non-zero yuan and a fen writes 零, so 1.05 gives 壹元零伍分.
            long d = i == 0 ? cents / 10 % 10 : cents % 10;
            if (d > 0) {
                s.append(digit[(int) d]).append(fraction[i]);
            } else if (i == 0 && cents % 10 > 0 && cents >= 100) {
                s.append("零");
            }
        }
        // If no jiao or fen was written, the amount is whole and is marked with 整.
        if (s.length() == 0) {
            s.append("整");
        }
        long integerPart = cents / 100;
        StringBuilder integer = new StringBuilder();
        // Splits the integer part into four-digit groups, starting from the lowest. The outer unit
        // gives 元, 万 or 亿, and the inner unit gives 拾, 佰 or 仟. A group's trailing zeros are cut,
        // and an all-zero group becomes 零.
        for (int i = 0; i < unit[0].length && integerPart > 0; i++) {
            StringBuilder p = new StringBuilder();
            for (int j = 0; j < unit[1].length && integerPart > 0; j++) {
                p.insert(0, digit[(int) (integerPart % 10)] + unit[1][j]);
                integerPart = integerPart / 10;
            }
            integer.insert(0, p.toString().replaceAll("(零.)*零$", "").replaceAll("^$", "零") + unit[0][i]);
        }
        // Drops zeros before 元 and leading zeros, then folds each run of zero digits into one 零.
        // For example, 1005 builds 壹仟零佰零拾伍元 and ends as 壹仟零伍元整.
        String result = integer.toString().replaceAll("(零.)*零元", "元").replaceFirst("^(零.)+", "").replaceAll("(零.)+", "零");
        // Below one yuan no integer digits are written, so this branch supplies 零元; for example,
        // 0.05 gives 零元伍分.
        if (result.isEmpty() || result.equals("元")) {
            result = "零元";
        }
        return head + result + s;
    }

    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Uses binary steps of 1024: 1536 gives "1.50KB" and 3145728 gives "3.00MB". Below 1024
        // bytes the count is printed as it is.
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    /** 从 from 度转到 to 度并停在那里 */
    public static void startAniation(View view, float from, float to) {
        // Pivots on the view's centre over 300 ms. fillAfter keeps the end angle shown, so the
        // next call should start from the previous to value.
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
