package com.bravero.ymsdk.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps for display, in the device's time zone.
 */
public class DateTimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Patterns chosen by formatDateTime's style: 0 to the minute, 1 without the year, 2 to the
     * second.
     */
    private static final String[] DATE_TIME_PATTERNS = {"yyyy-MM-dd HH:mm", "MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"};

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * With friendly set, today's and yesterday's times read "今天 HH:mm" and "昨天 HH:mm"; other
     * times use the style's pattern.
     */
    public static String formatDateTime(long time, boolean friendly, int style) {
        if (friendly) {
            long today = startOfToday();
            if (time >= today && time < today + DAY) {
                return "今天 " + format(time, "HH:mm");
            }
            if (time >= today - DAY && time < today) {
                return "昨天 " + format(time, "HH:mm");
            }
        }
        if (style < 0 || style >= DATE_TIME_PATTERNS.length) {
            style = 0;
        }
        return format(time, DATE_TIME_PATTERNS[style]);
    }

    /**
     * "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with withTime.
     */
    public static String formatDate(long time, boolean withTime) {
        return format(time, withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
    }

    public static String formatDate(long time) {
        return formatDate(time, false);
    }

    /**
     * How long ago the time was: "刚刚" under a minute, then minutes, hours and days (up to 30),
     * then the date.
     */
    public static String periodBetween(long time) {
        long period = System.currentTimeMillis() - time;
        if (period < MINUTE) {
            return "刚刚";
        }
        if (period < HOUR) {
            return period / MINUTE + "分钟前";
        }
        if (period < DAY) {
            return period / HOUR + "小时前";
        }
        if (period < 30 * DAY) {
            return period / DAY + "天前";
        }
        return formatDate(time);
    }

    /**
     * Whole minutes from start to end.
     */
    public static int getMinutes(long end, long start) {
        return (int) ((end - start) / MINUTE);
    }

    /**
     * Whole seconds from start to end.
     */
    public static long getSeconds(long end, long start) {
        return (end - start) / 1000L;
    }

    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
