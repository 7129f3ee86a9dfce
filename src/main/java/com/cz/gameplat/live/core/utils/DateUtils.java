/*
 * Turns the current time, a time shifted back by days or minutes, a Date or an epoch-millisecond
 * value into text with a caller-supplied SimpleDateFormat pattern, and parses text back into a
 * Date. Overloads that take a timeZone ID write the time in that zone; the rest use the JVM
 * default zone. Those methods build a new SimpleDateFormat on every call, so no formatter state is
 * shared between threads. utcDateStrToDate instead uses four shared static formatters and is
 * synchronized, so only one thread uses them at a time.
 */
package com.cz.gameplat.live.core.utils;

import com.cz.framework.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * XXX prints the offset as, for example, +08:00, and prints Z when the offset is zero.
     */
    public static final String RFC3999 = "yyyy-MM-dd'T'HH:mm:ssXXX";
    public static final String RFC3999s = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /**
     * These are shared, mutable formatters with no zone set, so they read times in the JVM default
     * zone; use them only from synchronized code such as utcDateStrToDate.
     */
    private static final SimpleDateFormat UTC_SSS_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final SimpleDateFormat UTC_SS_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
    private static final SimpleDateFormat UTC_S_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
    private static final SimpleDateFormat UTC_NO_S_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * The day is subtracted from the current instant before formatting, so the zone only changes
     * how that instant is written; an unknown zone ID falls back to GMT.
     */
    public static String yesterday(String pattern, String timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return sdf.format(calendar.getTime());
    }

    public static String yesterday(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return sdf.format(calendar.getTime());
    }

    /**
     * A negative days value moves forward; for example, days=7 at 10:15 on the 10th yields 10:15
     * on the 3rd.
     */
    public static String daysBefore(String pattern, int days) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return sdf.format(calendar.getTime());
    }


    /**
     * For example, minute=90 at 12:00 yields 10:30, written in the given zone.
     */
    public static String minutesBefore(String pattern, int minute, String timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -minute);
        return sdf.format(calendar.getTime());
    }

    public static String minutesBefore(String pattern, int minute) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -minute);
        return sdf.format(calendar.getTime());
    }

    public static String longToString(Long time, String format) {
        SimpleDateFormat simTime = new SimpleDateFormat(format);
        return simTime.format(time);
    }


    public static String now(String pattern, String timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        return sdf.format(new Date());
    }

    public static String now(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date());
    }


    public static String format(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String format(Date date, String pattern, String timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        return sdf.format(date);
    }

    /**
     * This method parses rather than formats. Parsing is lenient and stops at the end of the
     * pattern, so trailing text is ignored and out-of-range fields roll over.
     */
    public static Date format(String time, String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.parse(time);
    }

    /**
     * Parses a timestamp of the form yyyy-MM-dd'T'HH:mm:ss with an optional fraction,
     * picking the format by the number of fraction digits (none, 1, 2 or 3).
     *
     * @param dateStr
     * @return
     * @throws ParseException
     */
    public static synchronized Date utcDateStrToDate(String dateStr) throws ParseException {
        Date date = null;
        // This is the index of the last dot, not a length: it is -1 when there is no fraction, and
        // lenStr is then the whole string. For "2020-01-02T03:04:05.12", lenStr is "12" and the
        // two-digit format is used; four or more digits match no branch, so null is returned. The
        // fraction is read as a millisecond count, so .5 gives 5 ms.
        int length = dateStr.lastIndexOf(".");
        String lenStr = dateStr.substring(length + 1, dateStr.length());

        if (length == -1) {
            date = UTC_NO_S_FORMAT.parse(dateStr);
        } else if (lenStr.length() == 1) {
            date = UTC_S_FORMAT.parse(dateStr);
        } else if (lenStr.length() == 2) {
            date = UTC_SS_FORMAT.parse(dateStr);
        } else if (lenStr.length() == 3) {
            date = UTC_SSS_FORMAT.parse(dateStr);
        }

        return date;
    }


    /**
     * Converts a Beijing time to UTC by shifting it back 8 hours.
     */
    public static Date aquireBJToUTC(Date date) {
        return DateUtil.getHour(date, -8);
    }
}
