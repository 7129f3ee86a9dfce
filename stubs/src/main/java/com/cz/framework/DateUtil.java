// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. They work in the JVM's default time zone, the zone JDBC binds dates in, which the platform
 * sets to Beijing time (GMT+8) at start. Null in gives null out; nothing throws a checked exception, and a
 * text that does not parse gives null.
 */
public final class DateUtil {

    private static final String YMD = "yyyy-MM-dd";

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    public static DateFormat simpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    public static String dateToStr(Date d, String pattern) {
        return d == null ? null : simpleDateFormat(pattern).format(d);
    }

    public static String formatDateToStr(Date d, String pattern) {
        return dateToStr(d, pattern);
    }

    public static String getDateToString(Date d, String pattern) {
        return dateToStr(d, pattern);
    }

    public static String getDateToString(Date d) {
        return dateToStr(d, YMD);
    }

    public static String dateToYMD(Date d) {
        return dateToStr(d, YMD);
    }

    public static String dateToYMDHMS(Date d) {
        return dateToStr(d, YMDHMS);
    }

    public static String dateToYMDHMSNo(Date d) {
        return dateToStr(d, "yyyyMMddHHmmss");
    }

    public static String getFormatDate(Date d) {
        return dateToStr(d, YMDHMS);
    }

    public static String getNowTime() {
        return dateToStr(new Date(), YMDHMS);
    }

    public static String getNowDate() {
        return dateToStr(new Date(), YMD);
    }

    public static String getNowMonth() {
        return dateToStr(new Date(), "yyyyMM");
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", else "yyyy-MM-dd"; text after the date is ignored. */
    public static Date strToDate(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        Date d = parsePrefix(s.trim(), YMDHMS);
        return d != null ? d : parsePrefix(s.trim(), YMD);
    }

    public static Date strToDate(String s, String pattern) {
        return s == null || s.trim().isEmpty() ? null : parsePrefix(s.trim(), pattern);
    }

    public static Date getParseDate(String ymd) {
        return strToDate(ymd, YMD);
    }

    private static Date parsePrefix(String s, String pattern) {
        DateFormat f = simpleDateFormat(pattern);
        f.setLenient(false);
        return f.parse(s, new ParsePosition(0));
    }

    private static Date shift(Date d, int field, int amount) {
        if (d == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(field, amount);
        return c.getTime();
    }

    /** 00:00:00.000 of the day. */
    public static Date getDateStart(Date d) {
        if (d == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date getDateFirst(Date d) {
        return getDateStart(d);
    }

    /** 23:59:59.000 of the day (no milliseconds, which MySQL would round up to the next day). */
    public static Date getDateEnd(Date d) {
        return d == null ? null : new Date(getDateStart(d).getTime() + (24L * 3600 - 1) * 1000);
    }

    public static Date getDateLast(Date d) {
        return getDateEnd(d);
    }

    public static Date addDate(Date d, int days) {
        return shift(d, Calendar.DATE, days);
    }

    public static Date getDay(Date d, int days) {
        return shift(d, Calendar.DATE, days);
    }

    public static Date getDiffDate(Date d, int days) {
        return shift(d, Calendar.DATE, days);
    }

    /** Moves a "yyyy-MM-dd" text by days. */
    public static String getDiffDate(String ymd, int days) {
        return dateToYMD(addDate(getParseDate(ymd), days));
    }

    public static Date getHour(Date d, int hours) {
        return shift(d, Calendar.HOUR_OF_DAY, hours);
    }

    public static Date getMinute(Date d, int minutes) {
        return shift(d, Calendar.MINUTE, minutes);
    }

    public static Date getSecond(Date d, int seconds) {
        return shift(d, Calendar.SECOND, seconds);
    }

    /** Epoch seconds. */
    public static long getUnixTimestamp(Date d) {
        return d.getTime() / 1000;
    }

    public static Date unixTimestampToDate(long secs) {
        return new Date(secs * 1000);
    }

    public static long getCurrLong() {
        return System.currentTimeMillis() / 1000;
    }

    /** Whole minutes from a to b. */
    public static int betweenMinute(Date a, Date b) {
        return (int) ((b.getTime() - a.getTime()) / 60000);
    }

    /** Calendar days from a's day to b's day. */
    public static int daysBetween(Date a, Date b) {
        return (int) Math.round((getDateStart(b).getTime() - getDateStart(a).getTime()) / 86400000.0);
    }

    /** a is not after b, to the second. */
    public static boolean dateCompareByYmdhms(Date a, Date b) {
        return a.getTime() / 1000 <= b.getTime() / 1000;
    }

    /** start <= cur <= end, to the second. */
    public static boolean dateCompareByYmdhms(Date cur, Date start, Date end) {
        return dateCompareByYmdhms(start, cur) && dateCompareByYmdhms(cur, end);
    }

    /** cur's day lies within start's day .. end's day. */
    public static boolean dateCompareByYmd(Date cur, Date start, Date end) {
        long day = getDateStart(cur).getTime();
        return getDateStart(start).getTime() <= day && day <= getDateStart(end).getTime();
    }

    /** Beijing time to US Eastern time (a fixed 12 hours back). */
    public static Date getUSToAMES(Date d) {
        return getHour(d, -12);
    }

    public static Date getAMESToUS(Date d) {
        return getHour(d, 12);
    }

    /** UTC to Beijing time (8 hours on). */
    public static Date getUTCToUS(Date d) {
        return getHour(d, 8);
    }
}
