package de.obviza.shared.domain.manager.notification

/**
 * All times are Java epoch milliseconds. Example: a delayInHours of 2 means 7,200,000 ms after
 * currentTimeInMillis. A timeOfDayInMinutes of 1,170 means 19:30. An hourOfDay of 18 means the
 * next 18:00 after currentTimeInMillis.
 */
interface ReminderTimeProvider {
    /**
     * @param currentTimeInMillis: current Java long time in milliseconds.
     * @param delayInHours: number of hours after which reminder should appear.
     * @return [Long] the time (in milliseconds) after which reminder should be shown.
     */
    fun getContinueDueCarReminderTimeInMillis(currentTimeInMillis: Long, delayInHours: Long): Long

    /**
     * @param currentTimeInMillis: current Java long time in milliseconds.
     * @param timeOfDayInMinutes: number of minutes of the day after which to
     * show the reminder.
     * @return [Long] the time (in milliseconds) after which reminder should be shown.
     */
    fun getNextDueCarReminderTimeInMillis(currentTimeInMillis: Long, timeOfDayInMinutes: Long): Long

    /**
     * Provide "next" (i.e. future) reminder time for "first practice reminder".
     * Future depends on provided current time and provided
     * hour of day.
     * @param currentTimeInMillis: current Java long time in milliseconds.
     * @param hourOfDay: hour of day that reminder should be shown.
     * @return [Long] the time (in milliseconds) after which reminder should be shown.
     */
    fun getNextFirstPracticeReminderTimeInMillis(currentTimeInMillis: Long, hourOfDay: Long): Long
}
