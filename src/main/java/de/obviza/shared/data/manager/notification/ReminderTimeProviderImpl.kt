/*
 * Computes the epoch-millisecond times at which reminders should fire, measured from a current
 * time the caller passes in, and never reads a clock itself. All calendar arithmetic goes to
 * DateTimeManager: finding midnight, checking the weekday, finding the next Sunday, and adding
 * hours, minutes or days. No state is kept between calls, so the methods can be called in any
 * order.
 */
package de.obviza.shared.data.manager.notification

import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.manager.DayOfWeek
import de.obviza.shared.domain.manager.notification.ReminderTimeProvider

internal class ReminderTimeProviderImpl(
    private val dateTimeManager: DateTimeManager,
) : ReminderTimeProvider {

    /**
     * Picks the next Sunday at hourOfDay. It uses today's slot when today is Sunday and that hour
     * has not yet passed, and otherwise the slot on the Sunday that DateTimeManager reports as
     * next. For example, with hourOfDay 10, Sunday 08:00 yields Sunday 10:00 of the same day,
     * while Wednesday yields the following Sunday 10:00.
     */
    override fun getNextFirstPracticeReminderTimeInMillis(
        currentTimeInMillis: Long,
        hourOfDay: Long,
    ): Long {
        val currentDayMidnightTimeInMillis = dateTimeManager.getMidnight(currentTimeInMillis)
        val isSunday = dateTimeManager.isDayOfWeek(currentTimeInMillis, DayOfWeek.SUNDAY)
        var nextPracticeReminderTimeInMillis: Long = dateTimeManager.addDateTimeUnit(
            timeInMillis = currentDayMidnightTimeInMillis,
            dateTimeUnit = DateTimeUnit.HOUR,
            value = hourOfDay,
        )

        // The comparison is strict, so a current time exactly at today's Sunday slot keeps that
        // slot.
        if (!isSunday || (currentTimeInMillis > nextPracticeReminderTimeInMillis)) {
            val nextSundayMidnightTimeInMillis: Long = dateTimeManager.getNextDayOfWeekMidnightTimeInMillis(
                timeInMillis = currentTimeInMillis,
                dayOfWeek = DayOfWeek.SUNDAY,
            )

            nextPracticeReminderTimeInMillis = dateTimeManager.addDateTimeUnit(
                timeInMillis = nextSundayMidnightTimeInMillis,
                dateTimeUnit = DateTimeUnit.HOUR,
                value = hourOfDay,
            )
        }

        return nextPracticeReminderTimeInMillis
    }

    /**
     * Returns today's time-of-day slot, or the same slot one day later once it has passed. For
     * example, timeOfDayInMinutes 540 is 09:00, so at 09:30 the result is tomorrow 09:00, and at
     * exactly 09:00 it is today 09:00.
     */
    override fun getNextDueCarReminderTimeInMillis(
        currentTimeInMillis: Long,
        timeOfDayInMinutes: Long,
    ): Long {
        val currentDayMidnightTimeInMillis = dateTimeManager.getMidnight(currentTimeInMillis)
        val dueCarRemindTimeToday: Long = dateTimeManager.addDateTimeUnit(
            timeInMillis = currentDayMidnightTimeInMillis,
            dateTimeUnit = DateTimeUnit.MINUTE,
            value = timeOfDayInMinutes,
        )
        return if (currentTimeInMillis > dueCarRemindTimeToday) {
            dateTimeManager.addDateTimeUnit(
                timeInMillis = dueCarRemindTimeToday,
                dateTimeUnit = DateTimeUnit.DAY,
                value = 1L, // next day
            )
        } else {
            dueCarRemindTimeToday
        }
    }

    /**
     * Snoozes from the given instant rather than from a daily slot: the result is simply
     * currentTimeInMillis plus delayInHours hours.
     */
    override fun getContinueDueCarReminderTimeInMillis(
        currentTimeInMillis: Long,
        delayInHours: Long,
    ): Long = dateTimeManager.addDateTimeUnit(
        timeInMillis = currentTimeInMillis,
        dateTimeUnit = DateTimeUnit.HOUR,
        value = delayInHours,
    )
}
