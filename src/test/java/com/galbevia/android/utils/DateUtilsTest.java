/*
 * Checks DateUtils.getDays on times set relative to now. Only the largest whole unit is named,
 * under a minute gives "<1 m ago", and text that is not a time gives empty text.
 */
package com.galbevia.android.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilsTest {

    /**
     * Formats now minus millis in UTC without zero padding; k counts hours 1 to 24, so midnight is
     * written as 24.
     */
    private static String utcAgo(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d'T'k:m:s.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void getDaysShowsOnlyTheLargestWholeUnit() {
        assertEquals("1d ago", DateUtils.getDays(utcAgo(25L * 60 * 60 * 1000)));
        assertEquals("1h ago", DateUtils.getDays(utcAgo(90L * 60 * 1000)));
        assertEquals("5m ago", DateUtils.getDays(utcAgo(5L * 60 * 1000 + 10_000)));
        assertEquals("<1 m ago", DateUtils.getDays(utcAgo(20_000)));
    }

    @Test
    public void getDaysGivesEmptyTextForAnUnreadableTime() {
        assertEquals("", DateUtils.getDays("yesterday"));
    }
}
