package com.sytenix.clink2.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the session and call-record screens.
 */
public class DateUtils {
    /**
     * Epoch values below this are taken as seconds, larger ones as milliseconds (1e11 s is in the
     * year 5138, 1e11 ms in 1973).
     */
    private static final long SECONDS_LIMIT = 100_000_000_000L;

    private static volatile DateUtils instance;

    private DateUtils() {
    }

    public static DateUtils getInstance() {
        if (instance == null) {
            synchronized (DateUtils.class) {
                if (instance == null) {
                    instance = new DateUtils();
                }
            }
        }
        return instance;
    }

    public String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Time of day for today's records, e.g. "09:05".
     */
    public String formatHour(Date date) {
        return format(date, "HH:mm");
    }

    /**
     * Date and time for older records, e.g. "2021-03-04 09:05".
     */
    public String formatI(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Player label "position/length" from milliseconds: 12000 of 90000 gives "00:12/01:30".
     */
    public static String formatAudioPlayerTime(int progress, int max) {
        return minutesAndSeconds(progress) + "/" + minutesAndSeconds(max);
    }

    /**
     * A start time given as text of epoch seconds or milliseconds, as "yyyy-MM-dd HH:mm:ss"; text
     * that is not a number gives "".
     */
    public static String times4(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (value < SECONDS_LIMIT) {
            value *= 1000L;
        }
        return getInstance().format(new Date(value), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The recording's date folder from the call start in epoch seconds, e.g. "20210304".
     */
    public static String times5(long time) {
        if (time < SECONDS_LIMIT) {
            time *= 1000L;
        }
        return getInstance().format(new Date(time), "yyyyMMdd");
    }

    private static String minutesAndSeconds(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
