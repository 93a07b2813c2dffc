/*
 * Formats millisecond timestamps as fixed-pattern strings and compares two timestamps by calendar
 * day, both in the device's default time zone.
 */
package com.ss.union.game.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static String format(String pattern, long ms) {
        // Builds a new SimpleDateFormat on each call because that class keeps mutable state;
        // Locale.US keeps digits and separators ASCII whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    /**
     * Day key, e.g. 2024-01-31.
     */
    public static String formatDate(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    /**
     * Compact time stamp, e.g. 20240131235959.
     */
    public static String formatCompactDateTime(long ms) {
        return format("yyyyMMddHHmmss", ms);
    }

    /**
     * Display time, e.g. 2024-01-31 23:59:59.
     */
    public static String formatDateTime(long ms) {
        return format("yyyy-MM-dd HH:mm:ss", ms);
    }

    public static boolean isSameDay(long ms1, long ms2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(ms1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(ms2);
        // Same day means same year and same day-of-year, so 23:59 and 00:01 of the next day differ
        // in DAY_OF_YEAR and return false.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
