package com.sytenix.clink2.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds for display and requests, and parses the server's date strings.
 * dateFromat1 is the date, dateFromat2 the time of day, dateFromat3 date and time, dateFromat4
 * the request form of dateFromat3 and dateFromat6 a short date-time for lists.
 */
public class DateFormat {
    private static final String PATTERN_DATE = "yyyy-MM-dd";
    private static final String PATTERN_TIME = "HH:mm:ss";
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_SHORT = "yyyy-MM-dd HH:mm";
    /**
     * Server date strings seen in responses, tried in order.
     */
    private static final String[] SERVER_PATTERNS = {
            PATTERN_DATE_TIME,
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            PATTERN_SHORT,
            PATTERN_DATE
    };

    private DateFormat() {
    }

    /**
     * e.g. 2021-03-04
     */
    public static String dateFromat1(long time) {
        return format(time, PATTERN_DATE);
    }

    /**
     * e.g. 09:05:30
     */
    public static String dateFromat2(long time) {
        return format(time, PATTERN_TIME);
    }

    /**
     * e.g. 2021-03-04 09:05:30
     */
    public static String dateFromat3(long time) {
        return format(time, PATTERN_DATE_TIME);
    }

    /**
     * Request parameter form, e.g. startTime=2021-03-04 09:05:30.
     */
    public static String dateFromat4(long time) {
        return format(time, PATTERN_DATE_TIME);
    }

    /**
     * e.g. 2021-03-04 09:05
     */
    public static String dateFromat6(long time) {
        return format(time, PATTERN_SHORT);
    }

    /**
     * A duration in seconds as hours, minutes and seconds: 3725 gives "01:02:05".
     */
    public static String timeFormat(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Parses a server date string to epoch milliseconds; empty or unreadable text gives 0.
     */
    public static long fromFormat(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String trimmed = time.trim();
        if (trimmed.matches("\\d{10,13}")) {
            long value = Long.parseLong(trimmed);
            return trimmed.length() == 10 ? value * 1000L : value;
        }
        for (String pattern : SERVER_PATTERNS) {
            long parsed = parse(trimmed, pattern);
            if (parsed > 0) {
                return parsed;
            }
        }
        return 0;
    }

    /**
     * Parses text written by dateFromat3 back to epoch milliseconds; unreadable text gives 0.
     */
    public static long fromFormat3(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        return parse(time.trim(), PATTERN_DATE_TIME);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static long parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
