package com.cyterex.driver.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns a "yyyy-MM-dd HH:mm:ss" date into millis and millis into a relative text for lists.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;

    /**
     * Returns 0 when the date cannot be parsed.
     */
    public static long getStrToLong(String date) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. The text is
        // read in the device's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 刚刚 / N分钟前 / N小时前 / N天前, and the date itself when older than a month.
     */
    public static String getTimeFormatText(long time) {
        // A time in the future gives a negative diff and so "刚刚".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division rounds down, e.g. 90 minutes is "1小时前" and 59 seconds is "刚刚".
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < MONTH) {
            // A month is counted as 30 days, so 30 days or more shows the date.
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
