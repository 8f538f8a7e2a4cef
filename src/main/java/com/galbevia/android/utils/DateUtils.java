/*
 * Turns UTC timestamps into display strings and elapsed times. Most methods share mDateFormatter:
 * each resets it to UTC, parses the input, then formats the Date with one of the static output
 * formatters. Those formatters use the default time zone, so the UTC instant is shown as local
 * time. Parse failures are printed and give an empty string or zero instead of an exception.
 * formatDate builds a fresh formatter for a caller-chosen pattern and zone, and getTimeZoneName
 * asks Joda-Time for the default zone's name key.
 */
package com.galbevia.android.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;

public class DateUtils {

    public static final String UTC_FORMAT = "yyyy-MM-d'T'k:m:s.SSS'Z'";
    /**
     * Input pattern for timestamps: k reads hours 1 to 24, and single letters accept one- or
     * two-digit fields. parse(String) stops where the pattern ends, so a trailing Z after the
     * milliseconds is ignored rather than rejected.
     */
    private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-d'T'k:m:s.SSS", Locale.US);
    /**
     * The output formatters set no zone, so they render in the default time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, yyyy", Locale.US);
    private static SimpleDateFormat auctionDateFormat = new SimpleDateFormat("d MMMM, yyyy", Locale.US);
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d MMM, yyyy 'at' h:mm a", Locale.US);
    private static SimpleDateFormat mAuctionDateTimeFormat = new SimpleDateFormat("EEEE, d MMMM, yyyy 'at' h:mm a", Locale.US);

    /**
     * Returns an empty string for a null date or a null or empty pattern. Each call builds its own
     * formatter, so the given zone never reaches the shared formatters.
     */
    public static String formatDate(Date date, String format, TimeZone timeZone) {
        if (date == null || TextUtils.isEmpty(format)) {
            return "";
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
            formatter.setTimeZone(timeZone);
            return formatter.format(date);
        }
    }

    public static String getFormattedDate(String time) {
        String date = "";
        // Set on every call because the formatter is shared; parsing then treats the text as UTC.
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date myDate = mDateFormatter.parse(time);
            date = dateFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getAuctionFormattedDate(String time) {
        String date = "";
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date myDate = mDateFormatter.parse(time);
            date = auctionDateFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns open_date minus now in milliseconds, positive while that moment is still ahead; an
     * unparseable string gives 0, the same as an exact match.
     */
    public static long getTimeDifference(String open_date) {
        long difference = 0;
        Calendar c = Calendar.getInstance();
        Date current_time = c.getTime();
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long openTime = mDateFormatter.parse(open_date).getTime();
            long currentTime = current_time.getTime();
            difference = openTime - currentTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

    public static String getDays(String updated_at) {
        String date = "";
        Calendar c = Calendar.getInstance();
        Date current_time = c.getTime();
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date myDate = mDateFormatter.parse(updated_at);
            // Splits the elapsed milliseconds into whole days, then the hours and minutes left
            // over, and reports only the largest non-zero unit. 90,061,000 ms (1 d 1 h 1 m 1 s)
            // gives "1d ago", 5,400,000 ms gives "1h ago", and 45,000 ms gives "<1 m ago".
            long diff = current_time.getTime() - myDate.getTime();
            long diffDays = diff / (24 * 60 * 60 * 1000);
            long diffHours = diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            long diffinMinutes = diff % (60 * 60 * 1000) / (60 * 1000);
            long diffinSeconds = diff % (60 * 1000) / 1000;

            if (diffDays == 0) {
                if (diffHours == 0) {
                    if (diffinMinutes == 0) {
                        return "<1 m ago";
                    } else {
                        return String.format("%sm ago", diffinMinutes);
                    }
                } else {
                    return String.format("%sh ago", diffHours);
                }
            } else {
                return String.format("%sd ago", diffDays);
            }
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getFormattedDateAndTime(String time) {
        String date = "";
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date myDate = mDateFormatter.parse(time);
            date = dateTimeFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Like getFormattedDateAndTime, but adds the weekday and spells out the month in full.
     */
    public static String getAuctionFormattedDateAndTime(String time) {
        String date = "";
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date myDate = mDateFormatter.parse(time);
            date = mAuctionDateTimeFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getBulkRequestFormattedDateAndTime(String time) {
        String date = "";
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date myDate = mDateFormatter.parse(time);
            date = dateTimeFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getTimeZoneName() {
        // Resolves the default zone's ID in Joda-Time and returns the name key in force right now,
        // so the result changes with daylight saving.
        return DateTimeZone.forID(TimeZone.getDefault().getID()).getNameKey(DateTimeUtils.currentTimeMillis());
    }
}
