/*
 * Parses and formats dates with SimpleDateFormat using the pattern strings kept as static fields.
 * Each call makes its own formatter, so none is shared between threads. Failures end differently
 * per method: parseDate falls back to the current time, formatDate to an empty string, and the
 * other formatters to null.
 */
package com.zendelia.rxk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static String datePattern = "yyyy-MM-dd";
    public static String yearMonthPattern = "yyyy-MM";
    public static String monthDayPattern = "MM-dd";
    public static String chineseMonthPattern = "MM月";

    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date res;
        try {
            // Input that fails to parse yields the current time rather than null, so a bad string
            // is indistinguishable from now.
            res = format.parse(date);
        } catch (ParseException e) {
            res = new Date();
        }

        return res;
    }

    public static String formatMillis(long millis, String format) {
        String res;
        try {
            SimpleDateFormat format1 = new SimpleDateFormat(format);
            res = format1.format(millis);
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }

        // Checked after formatting, so 0 returns "" instead of the epoch text, while a bad pattern
        // returns null.
        if (millis == 0) {
            return "";
        }

        return res;
    }

    public static String formatDate(Date date, String format) {
        String res;
        // The formatter is built outside the try, so an invalid pattern throws to the caller; only
        // formatting errors become "".
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        try {
            res = format1.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }

        return res;
    }

    public static String formatFromYearMonth(String yearMonth, String pattern) {
        String res;
        try {
            Calendar c = new GregorianCalendar();
            // Input must match yyyy-MM and the parsed day is the 1st; a mismatch or a bad output
            // pattern returns null.
            SimpleDateFormat format1 = new SimpleDateFormat(yearMonthPattern);
            c.setTime(format1.parse(yearMonth));
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            res = format.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }

        return res;
    }

    public static String formatFromDate(String date, String pattern) {
        String res;
        try {
            Calendar c = new GregorianCalendar();
            // Input must match yyyy-MM-dd whatever pattern is given; pattern only controls the
            // output.
            SimpleDateFormat format1 = new SimpleDateFormat(datePattern);
            c.setTime(format1.parse(date));
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            res = format.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }

        return res;
    }
}
