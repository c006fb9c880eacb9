/*
 * Supplies the current date, a millisecond tick counter, day-level date arithmetic and a relative
 * last-sync label. Class initialization first fills the duration constants, then the static block
 * records the start tick and the start time, and it shrinks those constants only when the
 * compression ratio is non-zero. The date helpers build on each other: addDaysAndTruncate calls
 * addDays and then roundToDay, and getMiddleOfDate calls roundToDay before adding hours.
 */
package de.obviza.sync2.util;

import android.content.Context;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Class to handle the time.
 */
public class SystemDate
{
    private static Date startTime;
    private static long startTicks; // tick count at class initialization, in milliseconds
    private static Date currentDate;
    /**
     * Divisor for the duration constants and multiplier in initStartTime; a value of zero leaves
     * both the start time and the constants at real time.
     */
    private static int TIME_COMPRESSION_RATIO;

    /**
     * 86,400,000 ms while the ratio is zero; these initializers run before the static block below,
     * so the block divides values that are already set.
     */
    public static long DAY_MILLISECONDS = 1000L * 60L * 60L * 24L;
    public static long HOURS6_MILLISECONDS = 1000L * 60L * 60L * 6L;
    public static long SEVEN_DAYS_MILLISECONDS = 1000L * 60L * 60L * 24L * 7L;
    public static long FIVE_DAYS_MILLISECONDS = 1000L * 60L * 60L * 24L * 5L;
    public static long MONTH_MILLISECONDS = 1000L * 60L * 60L * 24L * 30L;

    public static Date getCurrentDate()
    {
        // The device clock is passed through ApplicationTrainer.getServerTime before it is wrapped
        // in a Date.
        return new Date(ApplicationTrainer.getServerTime(System.currentTimeMillis()));
    }

    public static long getTickCount()
    {
        // Derived from System.nanoTime, so it measures elapsed time and does not follow changes to
        // the wall clock.
        return System.nanoTime() / 1000 / 1000; // System ticks in milliseconds
    }

    public static Date initStartTime()
    {
        Calendar startDate;
        Date firstLuanchDate;
        Date proMkaceDate;
        long timeNow;

        Date date;

        startDate = Calendar.getInstance();
        startDate.set(2014, 07, 22);

        firstLuanchDate = startDate.getTime();

        date = new Date();

        timeNow = date.getTime();

        proMkaceDate = date;

        // Elapsed milliseconds since the fixed calendar date; for example, 1,000 ms elapsed with a
        // ratio of 60 gives a result 60,000 ms after now.
        long duration = timeNow - firstLuanchDate.getTime();

        duration *= TIME_COMPRESSION_RATIO;

        return new Date(proMkaceDate.getTime() + duration);
    }

    static
    {
        // Captured before the start time is computed.
        startTicks = getTickCount();

        startTime = (TIME_COMPRESSION_RATIO == 0) ? new Date() : SystemDate.initStartTime();

        if (TIME_COMPRESSION_RATIO != 0)
        {
            // Integer division; for example, with a ratio of 24 a day becomes 3,600,000 ms.
            DAY_MILLISECONDS /= TIME_COMPRESSION_RATIO;
            HOURS6_MILLISECONDS /= TIME_COMPRESSION_RATIO;
            SEVEN_DAYS_MILLISECONDS /= TIME_COMPRESSION_RATIO;
            FIVE_DAYS_MILLISECONDS /= TIME_COMPRESSION_RATIO;
            MONTH_MILLISECONDS /= TIME_COMPRESSION_RATIO;
        }
    }

    /**
     * Returns the given date with the given number of days added.
     *
     * @param date  to return
     * @param added days to add
     * @return Date value with added days.
     */
    public static Date addDays(Date date, Integer added)
    {
        Date newDate;
        // A negative count moves the date back, and a null Integer throws a NullPointerException
        // when it is unboxed.
        newDate = DateUtils.addDays(date, added);

        return newDate;
    }

    public static Date addDaysAndTruncate(Date date, Integer added)
    {
        Date newDate;

        newDate = addDays(date, added);

        // The day is shifted first and cut to midnight after, so the result is always midnight of
        // the shifted day.
        return roundToDay(newDate);
    }

    public static Date roundToDay(Date date) {
        // the epoch date is returned unchanged
        if (date.equals(new Date(0))) {
            return date;
        }
        Date newDate;

        // Cuts the date to midnight in the default time zone; for example, 15:40 becomes 00:00 of
        // the same day.
        newDate = DateUtils.truncate(date, Calendar.DAY_OF_MONTH);

        return newDate;
    }

    public static Date getMiddleOfDate(Date date)
    {
        Date newDate;
        newDate = roundToDay(date);
        // Noon of the given day, computed from its midnight.
        newDate = DateUtils.addHours(newDate, 12);
        return newDate;
    }

    public static String getLastSuccessSync(Context c, Long value)
    {
        // Unboxing means a null value throws a NullPointerException; zero means that no sync has
        // happened yet.
        if (value == 0)
        {
            return c.getString(R.string.no_sync_yet);
        }
        // A relative phrase measured against the current device time, such as a number of minutes
        // ago, with seconds as the finest unit.
        return String.valueOf(android.text.format.DateUtils.getRelativeTimeSpanString(value, System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
    }

}
