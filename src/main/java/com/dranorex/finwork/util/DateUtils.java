/*
 * All helpers parse and print "yyyy-MM-dd" text through formatStrDate and formatDate, and do
 * arithmetic on a Calendar in the device's default time zone. A text that does not parse raises
 * IllegalArgumentException instead of a checked exception. getMonthLast takes a zero-based month,
 * while other callers such as the date dialog work with 1 to 12.
 */
package com.dranorex.finwork.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers on "yyyy-MM-dd" strings: order, inclusive month count, shifting and month ends.
 */
public class DateUtils {
    /**
     * Day-precision pattern shared by every string-based method here.
     */
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** -1 when start is after end, 0 when equal, 1 when start is before end. */
    public static int judgeDay(String start, String end) {
        // The sign is reversed from compareTo, so a positive result means the range start to end
        // is in order.
        int c = formatStrDate(start, DAY_PATTERN).compareTo(formatStrDate(end, DAY_PATTERN));
        return c > 0 ? -1 : (c == 0 ? 0 : 1);
    }

    /** Calendar months from start to end, both counted, e.g. 2024-01-15..2024-03-02 gives 3. */
    public static int getMonthSpace(String start, String end) {
        // Days are ignored. For example, 2023-11-30..2024-02-01 gives (2024-2023)*12 + 1 - 10 + 1
        // = 4, and an end month before the start month gives 0 or less.
        Calendar s = calendar(formatStrDate(start, DAY_PATTERN));
        Calendar e = calendar(formatStrDate(end, DAY_PATTERN));
        return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12
                + e.get(Calendar.MONTH) - s.get(Calendar.MONTH) + 1;
    }

    public static String getDifferentWithDateString(String date, int years, int months, int days) {
        Calendar c = calendar(formatStrDate(date, DAY_PATTERN));
        // Years, then months, then days are added in that order, with day-of-month clamping at
        // each step; e.g. 2024-01-31 plus one month becomes 2024-02-29 before any days are added.
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        return formatDate(c.getTime(), DAY_PATTERN);
    }

    public static String getToday() {
        return formatDate(new Date(), DAY_PATTERN);
    }

    public static Date formatStrDate(String date, String pattern) {
        try {
            // SimpleDateFormat is lenient by default, so "2024-02-30" rolls over to 2024-03-01. A
            // new instance is made on each call because the class is not thread-safe.
            return new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date: " + date, e);
        }
    }

    public static boolean isLastDayOfMonth(Date date) {
        Calendar c = calendar(date);
        return c.get(Calendar.DAY_OF_MONTH) == c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * month is zero-based as in Calendar, e.g. (2024, 1) gives 29 February 2024; clear() first
     * leaves the time at midnight.
     */
    public static Date getMonthLast(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
