/*
 * Unit tests of MyUtil's date formatting and parsing, its duration and day-count helpers, and its
 * money and file-size texts, each run on fixed inputs.
 */
package com.torleto.pt.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * What the screens format and then parse back, and the money texts of the forms.
 */
public class MyUtilTest {

    @Test
    public void datePatternsRoundTrip() {
        Calendar calendar = Calendar.getInstance();
        // 14:30:00.000 local time on 5 March 2024; the minute format must parse back to the same
        // millis.
        calendar.set(2024, Calendar.MARCH, 5, 14, 30, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTimeInMillis();
        assertEquals(time, MyUtil.getLongTimeYYMMDDHHMM(MyUtil.getStrTime2(time)));
        // The day-only formats parse back to midnight of the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        long day = calendar.getTimeInMillis();
        assertEquals(day, MyUtil.getLongTime(MyUtil.getStrTime4(time)));
        assertEquals(day, MyUtil.getStringTimes("2024-3-5"));
        // The year-month format parses back to midnight on the first of the month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(calendar.getTimeInMillis(), MyUtil.getLongTimeYM(MyUtil.getStrTimeYM(time)));
        // Text that does not parse gives 0.
        assertEquals(0, MyUtil.getLongTime("not a date"));
    }

    @Test
    public void durationsBetweenPickedTimes() {
        // The later time comes first: 08:00 to 20:00 the next day is 36 hours, which is 1.5 days.
        assertEquals("1.5", MyUtil.getDayValue("2024-03-06 20:00", "2024-03-05 08:00"));
        assertEquals("2.5", MyUtil.getHoursValue("2024-03-05 10:30", "2024-03-05 08:00"));
        // With the order reversed, the difference is negative.
        assertEquals("-1.0", MyUtil.getDayValue("2024-03-05 08:00", "2024-03-06 08:00"));
        // From 28 February to 2 March 2024 is three days, the leap day counted.
        assertEquals(3, MyUtil.getDiffDay(MyUtil.getLongTime("2024-02-28"), MyUtil.getLongTime("2024-03-02")));
    }

    @Test
    public void moneyInWords() {
        assertEquals("壹仟贰佰叁拾肆元伍角", MyUtil.digitUppercase(1234.5));
        assertEquals("壹拾万零叁元零陆分", MyUtil.digitUppercase(100003.06));
        assertEquals("零元整", MyUtil.digitUppercase(0));
        assertEquals("贰元整", MyUtil.digitUppercase(2));
        // 12.345 must round to exactly 12.35, with a delta of 0.
        assertEquals(12.35, MyUtil.fix(12.345), 0);
        assertEquals("7.10", MyUtil.decimal2String(new BigDecimal("7.1")));
        // 1536 bytes divided by 1024 is 1.5, written with two decimals as 1.50KB.
        assertEquals("1.50KB", MyUtil.FormetFileSize(1536));
    }
}
