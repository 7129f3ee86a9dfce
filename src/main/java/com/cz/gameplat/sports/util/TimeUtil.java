/*
 * Formats timestamps as New York wall-clock text and turns the current New York wall-clock into a
 * timestamp. The two shared SimpleDateFormat instances are not thread-safe, so the methods using
 * them are synchronized on the class. The pattern overload builds its own formatter on every call
 * instead.
 */
package com.cz.gameplat.sports.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    private static final SimpleDateFormat americanDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, Locale.ENGLISH);
    /**
     * Uses the JVM's default locale and time zone.
     */
    private static final SimpleDateFormat chinaDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);

    static {
        // 设置美国时区
        TimeZone timeZone = TimeZone.getTimeZone("America/New_York");

        americanDateFormat.setTimeZone(timeZone);
    }

    public static synchronized String getAmericanTimeString(long timestamp) {
        return americanDateFormat.format(new Date(timestamp));
    }

    public static String getAmericanTimeString(String pattern, long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);

        // 设置美国时区
        TimeZone timeZone = TimeZone.getTimeZone("America/New_York");

        dateFormat.setTimeZone(timeZone);

        return dateFormat.format(new Date(timestamp));
    }


    /**
     * 获取美国东部时间
     * @return
     */
    public static synchronized long getAmericanTimestamp() {
        // The synchronized overload is re-entered on the lock already held.
        String americanTime = getAmericanTimeString(System.currentTimeMillis());
        try {
            // The New York text is parsed as default-zone time. With a UTC+8 default and New York
            // at UTC-5, the result is about 13 hours before the real current millis, truncated to
            // whole seconds.
            return chinaDateFormat.parse(americanTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        // Reached only if parsing fails; callers then get 0.
        return 0;
    }

}
