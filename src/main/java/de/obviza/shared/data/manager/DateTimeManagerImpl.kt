/*
 * Answers calendar questions about epoch-millisecond timestamps, such as day and week boundaries,
 * weekday checks, unit conversions, differences and offsets, all read in the time zone captured at
 * construction. Formatting is handed to SharedDateFormatter, optionally with the app language from
 * AppSettingsManager. Day and week steps go through the zone so local clock time survives
 * daylight-saving changes, while the plain unit conversions multiply fixed factors. The current
 * time is the device clock corrected by the delta held in ServerTimeDeltaProvider.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.data.util.ServerTimeDeltaProvider
import de.obviza.shared.data.util.SharedDateFormatter
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.manager.DayOfWeek
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.Language
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.daysUntil
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.until

class DateTimeManagerImpl(
    private val serverTimeDeltaProvider: ServerTimeDeltaProvider,
    private val appSettingsManager: AppSettingsManager
) : DateTimeManager {
    /**
     * Read once when the object is built, so this instance does not see a later change of the
     * device zone.
     */
    private val timeZone = TimeZone.currentSystemDefault()

    /**
     * Converts to the local date in timeZone and back to that date's first instant, which follows
     * the zone's rules on days where 00:00 does not exist.
     */
    override fun getMidnight(timeInMillis: Long): Long {
        return Instant.fromEpochMilliseconds(timeInMillis).toLocalDateTime(timeZone).date.atStartOfDayIn(timeZone)
            .toEpochMilliseconds()
    }

    override fun isSameDay(startTimeInMillis: Long, endTimeInMillis: Long): Boolean {
        val startTime = Instant.fromEpochMilliseconds(startTimeInMillis).toLocalDateTime(timeZone)
        val endtTime = Instant.fromEpochMilliseconds(endTimeInMillis).toLocalDateTime(timeZone)

        // Both year and day of year must agree, so 31 December and the next 1 January count as
        // different days.
        return (startTime.year == endtTime.year) and (startTime.dayOfYear == endtTime.dayOfYear)
    }

    override fun getFormattedDate(pattern: String, timeInMillis: Long): String {
        return SharedDateFormatter(pattern = pattern).format(timeInMillis)
    }

    /**
     * Same as getFormattedDate, except the formatter also gets the language resolved from
     * appSettingsManager.appLanguage.
     */
    override fun getFormattedDateWithAppTimeZone(pattern: String, timeInMillis: Long): String {
        return SharedDateFormatter(
            pattern = pattern,
            language = Language.getLanguageByName(appSettingsManager.appLanguage)
        ).format(timeInMillis)
    }

    /**
     * Null gives 0, while a non-null string that is not a valid ISO-8601 instant makes
     * Instant.parse throw.
     */
    override fun deserializeToTimeInMillisOrZero(dateInIso8601: String?): Long {
        return if (dateInIso8601 != null) {
            Instant.parse(dateInIso8601).toEpochMilliseconds()
        } else {
            0L
        }
    }

    override fun isSameWeek(startTimeInMillis: Long, endTimeInMillis: Long): Boolean {
        val startTime = Instant.fromEpochMilliseconds(startTimeInMillis).toLocalDateTime(timeZone)
        // Week starts on Monday (ordinal 0) of the start date's week
        val startOfWeek = startTime.date.minus(
            startTime.dayOfWeek.ordinal,
            kotlinx.datetime.DateTimeUnit.DAY
        ).atStartOfDayIn(timeZone)
        // The window ends one second before the next Monday's start, from Monday 00:00 to Sunday
        // 23:59:59. Only endTimeInMillis is tested against it, so swapping the arguments can
        // change the answer.
        val endOfWeek = startOfWeek.toLocalDateTime(timeZone).date.plus(
            1,
            kotlinx.datetime.DateTimeUnit.WEEK
        ).atStartOfDayIn(timeZone).toEpochMilliseconds() - 1000
        return (startOfWeek.toEpochMilliseconds() <= endTimeInMillis) and (endTimeInMillis <= endOfWeek)
    }

    /**
     * Subtracts a calendar week in timeZone, so across a daylight-saving change the gap can differ
     * from 168 hours while the local clock time stays.
     */
    override fun getWeekBeforeDate(timeInMillis: Long): Long {
        return Instant.fromEpochMilliseconds(timeInMillis)
            .minus(1, kotlinx.datetime.DateTimeUnit.WEEK, timeZone).toEpochMilliseconds()
    }

    /**
     * Gives how far the device clock is ahead of realTime, e.g. now 10,000 and realTime 9,000
     * gives 1,000. A realTime of 0 gives 0.
     */
    override fun getSystemTimeDelta(realTime: Long): Long {
        return if (realTime != 0L) {
            Clock.System.now().toEpochMilliseconds() - realTime
        } else {
            0L
        }
    }

    override fun getCurrentYear(timeInMillis: Long): Int {
        return Instant.fromEpochMilliseconds(timeInMillis).toLocalDateTime(timeZone).year
    }

    override fun isDayOfWeek(timeInMillis: Long, dayOfWeek: DayOfWeek): Boolean {
        return Instant.fromEpochMilliseconds(timeInMillis).toLocalDateTime(timeZone).dayOfWeek ==
                retrieveKotlinXDayOfWeek(dayOfWeek)
    }

    /**
     * Multiplies step by step, e.g. DAY with value 2 gives 2×60×60 = 7,200, then ×24 = 172,800.
     * MILLISECOND divides by 1000 and truncates, so 1,999 gives 1.
     */
    override fun getDateTimeUnitInSec(dateTimeUnit: DateTimeUnit, value: Long): Long {
        var result = value
        val factor: Long = when (dateTimeUnit) {
            DateTimeUnit.WEEK -> {
                result *= 60
                result *= 60
                result *= 24
                7
            }

            DateTimeUnit.DAY -> {
                result *= 60
                result *= 60
                24
            }

            DateTimeUnit.HOUR -> {
                result *= 60
                60
            }

            DateTimeUnit.MINUTE -> 60

            DateTimeUnit.MILLISECOND -> {
                result /= 1000
                return result
            }

            DateTimeUnit.SECOND -> {
                return result
            }
        }

        result *= factor

        return result
    }

    /**
     * Same scheme as getDateTimeUnitInSec with an extra ×1000, e.g. HOUR 1 gives 60,000, then ×60
     * = 3,600,000. MILLISECOND falls to else and comes back unchanged.
     */
    override fun getDateTimeUnitInMillis(dateTimeUnit: DateTimeUnit, value: Long): Long {
        var result = value

        val factor: Long = when (dateTimeUnit) {
            DateTimeUnit.WEEK -> {
                result *= 1000
                result *= 60
                result *= 60
                result *= 24
                7
            }

            DateTimeUnit.DAY -> {
                result *= 1000
                result *= 60
                result *= 60
                24
            }

            DateTimeUnit.HOUR -> {
                result *= 1000
                result *= 60
                60
            }

            DateTimeUnit.MINUTE -> {
                result *= 1000
                60
            }

            DateTimeUnit.SECOND -> 1000
            else -> return result
        }
        result *= factor
        return result
    }

    /**
     * Adds in timeZone, so WEEK and DAY keep the local clock time while HOUR and smaller add exact
     * durations; a negative value moves backward.
     */
    override fun addDateTimeUnit(
        timeInMillis: Long,
        dateTimeUnit: DateTimeUnit,
        value: Long
    ): Long {
        return Instant.fromEpochMilliseconds(timeInMillis).plus(
            value,
            retrieveKotlinXDayTimeUnit(dateTimeUnit),
            timeZone
        )
            .toEpochMilliseconds()
    }

    /**
     * Gives midnight of the given weekday strictly after the day of timeInMillis. From Wednesday,
     * asking MONDAY steps back to Monday and then adds a week. Asking for today's own weekday
     * gives the day seven days later.
     */
    override fun getNextDayOfWeekMidnightTimeInMillis(
        timeInMillis: Long,
        dayOfWeek: DayOfWeek
    ): Long {
        val midnight = getMidnight(timeInMillis)
        var instant = Instant.fromEpochMilliseconds(midnight)
        var localDate = instant.toLocalDateTime(timeZone)
        val pattern = retrieveKotlinXDayOfWeek(dayOfWeek)

        // Step back day by day to the last matching weekday, then move one week ahead
        while (localDate.dayOfWeek != pattern) {
            // Each pass moves back one day from the current midnight, so the loop runs at most six
            // times.
            localDate = instant.minus(1, kotlinx.datetime.DateTimeUnit.DAY, timeZone)
                .toLocalDateTime(timeZone)
            instant = localDate.toInstant(timeZone)
        }

        val newTimeInMillis = localDate.toInstant(timeZone).toEpochMilliseconds()
        return if (newTimeInMillis <= midnight) {
            addDateTimeUnit(
                timeInMillis = newTimeInMillis,
                dateTimeUnit = DateTimeUnit.WEEK,
                value = 1
            )
        } else {
            newTimeInMillis
        }
    }

    /**
     * With ignoreDatesOrder true the arguments are used as given, so a start after the end gives a
     * negative count. With false they are sorted, so the count is never negative.
     */
    override fun getBetweenDates(
        dateTimeUnit: DateTimeUnit,
        startTimeInMillis: Long,
        endTimeInMillis: Long,
        ignoreDatesOrder: Boolean
    ): Long {
        val startDate = if (ignoreDatesOrder) {
            startTimeInMillis
        } else {
            minOf(startTimeInMillis, endTimeInMillis)
        }
        val endDate = if (ignoreDatesOrder) {
            endTimeInMillis
        } else {
            maxOf(startTimeInMillis, endTimeInMillis)
        }

        val instantStartDate = Instant.fromEpochMilliseconds(startDate)
        val instantEndDate = Instant.fromEpochMilliseconds(endDate)

        // WEEK counts whole local days and divides with truncation, e.g. 13 days gives 1. HOUR and
        // smaller measure exact elapsed time and drop any remainder.
        return when (dateTimeUnit) {
            DateTimeUnit.WEEK -> instantStartDate.daysUntil(instantEndDate, timeZone)
                .toLong() / 7

            DateTimeUnit.DAY -> instantStartDate.daysUntil(instantEndDate, timeZone).toLong()
            DateTimeUnit.HOUR -> instantStartDate.until(instantEndDate, kotlinx.datetime.DateTimeUnit.HOUR)
            DateTimeUnit.MINUTE -> instantStartDate.until(instantEndDate, kotlinx.datetime.DateTimeUnit.MINUTE)
            DateTimeUnit.MILLISECOND -> instantStartDate.until(instantEndDate, kotlinx.datetime.DateTimeUnit.MILLISECOND)
            DateTimeUnit.SECOND -> instantStartDate.until(instantEndDate, kotlinx.datetime.DateTimeUnit.SECOND)
        }
    }

    /**
     * Goes through milliseconds and integer division, e.g. 90 MINUTE to HOUR gives 5,400,000 /
     * 3,600,000 = 1, so the fraction is lost. 1 HOUR to SECOND gives 3,600.
     */
    override fun toDateTimeUnit(
        fromDateTimeUnit: DateTimeUnit,
        toDateTimeUnit: DateTimeUnit,
        value: Long
    ): Long {
        var result = if (fromDateTimeUnit != DateTimeUnit.MILLISECOND) {
            getDateTimeUnitInMillis(fromDateTimeUnit, value)
        } else {
            value
        }
        when (toDateTimeUnit) {
            DateTimeUnit.WEEK -> result /= getDateTimeUnitInMillis(
                DateTimeUnit.DAY,
                7
            )
            DateTimeUnit.DAY -> result /= getDateTimeUnitInMillis(
                DateTimeUnit.DAY,
                1
            )
            DateTimeUnit.HOUR -> result /= getDateTimeUnitInMillis(
                DateTimeUnit.HOUR,
                1
            )
            DateTimeUnit.MINUTE -> result /= getDateTimeUnitInMillis(
                DateTimeUnit.MINUTE,
                1
            )
            DateTimeUnit.SECOND -> result /= getDateTimeUnitInMillis(
                DateTimeUnit.SECOND,
                1
            )
            DateTimeUnit.MILLISECOND -> {}
        }

        return result
    }

    /**
     * When the provider's delta comes from getSystemTimeDelta, this yields roughly the reference
     * time, e.g. a device 1,000 ms ahead is pulled back by 1,000.
     */
    override fun currentTimeInMillis() =
        Clock.System.now().toEpochMilliseconds() - serverTimeDeltaProvider.serverTimeDelta

    /**
     * Maps by constant name, and valueOf throws IllegalArgumentException if a name has no
     * java.time.DayOfWeek match.
     */
    private fun retrieveKotlinXDayOfWeek(dayOfWeek: DayOfWeek) = java.time.DayOfWeek.valueOf(
        dayOfWeek.name
    )

    private fun retrieveKotlinXDayTimeUnit(dateTimeUnit: DateTimeUnit): kotlinx.datetime.DateTimeUnit = when (dateTimeUnit) {
        DateTimeUnit.WEEK -> {
            kotlinx.datetime.DateTimeUnit.WEEK
        }

        DateTimeUnit.DAY -> {
            kotlinx.datetime.DateTimeUnit.DAY
        }

        DateTimeUnit.HOUR -> {
            kotlinx.datetime.DateTimeUnit.HOUR
        }

        DateTimeUnit.MINUTE -> {
            kotlinx.datetime.DateTimeUnit.MINUTE
        }

        DateTimeUnit.MILLISECOND -> {
            kotlinx.datetime.DateTimeUnit.MILLISECOND
        }

        DateTimeUnit.SECOND -> {
            kotlinx.datetime.DateTimeUnit.SECOND
        }
    }

    override fun isDateBefore(startTimeInMillis: Long, endTimeInMillis: Long): Boolean{
        return startTimeInMillis < endTimeInMillis
    }
}
