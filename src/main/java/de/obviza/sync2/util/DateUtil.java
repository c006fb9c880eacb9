package de.obviza.sync2.util;

import android.content.Context;

import com.google.gson.JsonSyntaxException;

import de.obviza.util.SharedPreferencesUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

public class DateUtil {

    private static final String DELTA_KEY = "delta_key";
    /**
     * GregorianCalendar months are zero-based, so month 1 is February. The date is resolved in the
     * default time zone.
     */
    public static final Date DISTANT_FUTURE = new GregorianCalendar(3000, 1, 1).getTime();

    /**
     * Get a UNIX time for the given server tick.
     * Excludes the H:M:S.MILIS part and returns the timestamp for the start of the day in the default time zone.
     * @param serverTick The number of miliseconds since about 01/01/1970, UTC.
     * @return The number of miliseconds since 01/01/1970, UTC, representing midnight at the start of the same day.
     */
    public static long getMidnight(long serverTick) {
        // The default time zone is used, so the result is local midnight. In UTC+2 that is 22:00
        // UTC of the previous day.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(serverTick);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static String hoursBetween(long first, long second) {
        long smallestDate = first < second ? first : second ;
        long biggestDate = first > second ? first : second ;
        // Whole hours, truncated, in either argument order. For example, 90 minutes gives "1".
        return (int) TimeUnit.MILLISECONDS.toHours(biggestDate - smallestDate)+ "";
    }

    /**
     * Get the difference in days between UNIX ticks
     * @param first - as UNIX long tick.
     * @param second - as UNIX long tick.
     * @return a long, with the difference in days, between the two UNIX ticks.
     */
    public static long daysBetween(long first, long second) {
        long smallestDate = first < second ? first : second ;
        long biggestDate = first > second ? first : second ;

        Calendar smallestTime = Calendar.getInstance();
        smallestTime.setTimeInMillis(smallestDate);

        Calendar biggestTime = Calendar.getInstance();
        biggestTime.setTimeInMillis(biggestDate);

        long daysBetween = 0;
        // Counts calendar days in the default time zone, not 24-hour spans. 23:00 to 01:00 on the
        // next day gives 1. The loop runs one step per day.
        while (!DateUtils.isSameDay(smallestTime, biggestTime)) {
            smallestTime.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     *
     * @param first - as UNIX long tick.
     * @param second - as UNIX long tick.
     * @return true if both ticks are on the same day, false otherwise.
     */
    public static boolean isSameDay(long first, long second) {
        // Both ticks are read as calendar days in the default time zone.
        long smallestDate = first < second ? first : second ;
        long biggestDate = first > second ? first : second ;

        Calendar smallestTime = Calendar.getInstance();
        smallestTime.setTimeInMillis(smallestDate);

        Calendar biggestTime = Calendar.getInstance();
        biggestTime.setTimeInMillis(biggestDate);

        return DateUtils.isSameDay(smallestTime, biggestTime);
    }

    /**
     * Computes whether the user expired n days ago (if the validUnitl == 0 we return true)
     * @param curentTime The current time in UTC milliseconds.
     * @param validUntil the expiration time (in UTC milliseconds).
     * @param days The number of days
     * @return true if the current time is at least {@code days} days after the date in {@code validUntil}, false otherwise.
     */
    public static boolean isUserExipredNDaysAgo(long curentTime, long validUntil, int days) {
        boolean result = true;
        if (validUntil == 0) {
            return true;
        }
        if (curentTime < validUntil) {
            return false;
        } else {
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(curentTime);

            Calendar validUntilTime = Calendar.getInstance();
            validUntilTime.setTimeInMillis(validUntil);

            long daysAgo = 0;
            while (!DateUtils.isSameDay(currentTime, validUntilTime)) {
                currentTime.add(Calendar.DAY_OF_MONTH, 1);
                daysAgo++;
            }
            result = daysAgo >= days;
        }
        return result;
    }

    public static void saveServerDelta(Context context, long delta) {
        SharedPreferencesUtils.setLong(context, DELTA_KEY, delta);
    }

    /**
     * Returns the stored server time delta in ms, 0 if none was saved.
     */
    public static long getServerDelta(Context context) {
        return SharedPreferencesUtils.getLong(context, DELTA_KEY, 0);
    }

    public static String getDateForTerms(long serverTime) {
        Date date = new Date(serverTime);
        // Day-month-year with zero padding, formatted in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return simpleDateFormat.format(date);
    }
    public static String getDateForActivityReport(Calendar cal) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM");
        return simpleDateFormat.format(cal.getTime());
    }

    private static DateFormat buildIso8601Format() {
        // 'Z' is a quoted literal, so the explicit UTC zone is what makes parse and format treat
        // the time as UTC.
        DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso8601Format;
    }

    public static Calendar deserializeToDate(final String dateString) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(buildIso8601Format().parse(dateString));
            return calendar;
        } catch (ParseException e) {
            // A parse failure is rethrown as Gson's JsonSyntaxException, with the input string as
            // its message.
            throw new JsonSyntaxException(dateString, e);
        }
    }

    /**
     * The Long is unboxed, so null throws NullPointerException.
     */
    public static String dateToIso8601Format(Long date) {
        return buildIso8601Format().format(new Date(date));
    }

    public static long getNextMonday() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar nextMonday = Calendar.getInstance();
        nextMonday.setTimeInMillis(System.currentTimeMillis());
        Integer currentDay = now.get(Calendar.WEEK_OF_YEAR);
        Integer nextDay = nextMonday.get(Calendar.WEEK_OF_YEAR);
        // On a Monday the result is the following Monday, never today.
        if(nextMonday.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            nextMonday.add(Calendar.DATE, 7);
        } else {
            while(nextMonday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
                nextMonday.add(Calendar.DATE, 1);
            }
        }
        // Set to local midnight at the start of that Monday.
        nextMonday.set(Calendar.HOUR_OF_DAY, 0);
        nextMonday.set(Calendar.MINUTE, 0);
        nextMonday.set(Calendar.SECOND, 0);
        nextMonday.set(Calendar.MILLISECOND, 0);
        return nextMonday.getTimeInMillis();
    }

    public static boolean isSameWeek(long first, long second) {
        long smallestDate = first < second ? first : second ;
        long biggestDate = first > second ? first : second ;

        Calendar smallestTime = Calendar.getInstance();
        smallestTime.setTimeInMillis(smallestDate);

        Calendar biggestTime = Calendar.getInstance();
        biggestTime.setTimeInMillis(biggestDate);

        // Week numbers depend on the default locale's first day of the week.
        // Equal week numbers only count when the times are less than 8 days apart, so that the
        // same week number in another year does not match.
        return biggestDate - smallestDate < TimeUnit.DAYS.toMillis(8)
                && smallestTime.get(Calendar.WEEK_OF_YEAR) == biggestTime.get(Calendar.WEEK_OF_YEAR);
    }

    public static long dateDiff(long date1, long date2) {
        // Long division truncates toward zero, giving whole days from date2 to date1. 36 hours
        // gives 1, and -36 hours gives -1.
        return (long) Math.floor((date1 - date2)/(1000*86400));
    }

    /**
     * Each calendar's era, year and day of year are read in its own time zone. A null argument
     * throws IllegalArgumentException.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }
}
