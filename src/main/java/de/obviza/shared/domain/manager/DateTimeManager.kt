/*
 * Contract for time arithmetic and formatting on epoch millisecond values. It converts
 * DateTimeUnit amounts, computes differences, finds midnights and weekdays, compares days and
 * weeks, and parses or formats dates using the pattern strings kept in the companion object.
 */
package de.obviza.shared.domain.manager

interface DateTimeManager {

    fun currentTimeInMillis(): Long

    /**
     * ignoreDatesOrder is optional and defaults to false, so callers that leave it out always get
     * the default behaviour.
     */
    fun getBetweenDates(
        dateTimeUnit: DateTimeUnit,
        startTimeInMillis: Long,
        endTimeInMillis: Long,
        ignoreDatesOrder: Boolean = false
    ): Long

    fun getDateTimeUnitInMillis(dateTimeUnit: DateTimeUnit, value: Long): Long

    fun getCurrentYear(timeInMillis: Long): Int

    fun addDateTimeUnit(timeInMillis: Long, dateTimeUnit: DateTimeUnit, value: Long): Long

    fun getDateTimeUnitInSec(dateTimeUnit: DateTimeUnit, value: Long): Long

    fun getMidnight(timeInMillis: Long): Long

    fun getWeekBeforeDate(timeInMillis: Long): Long

    fun getNextDayOfWeekMidnightTimeInMillis(timeInMillis: Long, dayOfWeek: DayOfWeek): Long

    fun isDayOfWeek(timeInMillis: Long, dayOfWeek: DayOfWeek): Boolean

    fun getFormattedDate(pattern: String, timeInMillis: Long): String

    fun deserializeToTimeInMillisOrZero(dateInIso8601: String?): Long

    fun getFormattedDateWithAppTimeZone(pattern: String, timeInMillis: Long): String

    // Return real system time delta in millis
    fun getSystemTimeDelta(realTime: Long): Long

    fun isDateBefore(startTimeInMillis: Long, endTimeInMillis: Long): Boolean

    fun isSameDay(startTimeInMillis: Long, endTimeInMillis: Long): Boolean

    fun isSameWeek(startTimeInMillis: Long, endTimeInMillis: Long): Boolean

    fun toDateTimeUnit(
        fromDateTimeUnit: DateTimeUnit,
        toDateTimeUnit: DateTimeUnit,
        value: Long
    ): Long

    /**
     * Pattern strings for the formatting methods, with literal characters such as 'T' and 'Z'
     * quoted.
     */
    companion object {
        // 1776-02-10T03:00:00.003Z
        const val iso8601Pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /**
         * Holds only the minute and second fields; for example, 125000 ms formats as 02:05 in a
         * zone with a whole-hour offset.
         */
        const val minutesSecondsPattern = "mm:ss"

        // 31-12-2022
        const val dayMonthYearPattern = "dd-MM-yyyy"

        // 03.12
        const val dayMonthPattern = "dd.MM"

        // Monday
        const val dayOfWeekPattern = "EEEE"
    }
}
