/*
 * Turns an epoch-millisecond instant into one of two text patterns, or into separate calendar
 * fields, using the default time zone and calendar.
 */
package com.startapp.networkTest.utils;

import com.startapp.networkTest.utils.time.DateFields;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms and calendar fields of an instant, in the device's time zone.
 */
public class TimeFormatter {

    /** tableau: "yyyy-MM-dd HH:mm:ss"; otherwise "yyyy-MM-dd'T'HH:mm:ss.SSSZ". */
    public static String formatTimestamp(long millis, boolean tableau) {
        String pattern = tableau ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers. Locale.US keeps the digits and separators fixed whatever the device language
        // is.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static DateFields toDateFields(long millis) {
        // Calendar.getInstance takes the default zone, so the same millis give different fields on
        // devices set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        DateFields fields = new DateFields();
        fields.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January (0) becomes 1 and December (11) becomes 12.
        fields.month = calendar.get(Calendar.MONTH) + 1;
        fields.day = calendar.get(Calendar.DAY_OF_MONTH);
        fields.hour = calendar.get(Calendar.HOUR_OF_DAY);
        fields.minute = calendar.get(Calendar.MINUTE);
        fields.second = calendar.get(Calendar.SECOND);
        fields.millisecond = calendar.get(Calendar.MILLISECOND);
        return fields;
    }
}
