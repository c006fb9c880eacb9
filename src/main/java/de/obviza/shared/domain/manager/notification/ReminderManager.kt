package de.obviza.shared.domain.manager.notification

/**
 * Controls due-cards and first-practice reminders, including the dismiss and "remind later"
 * notification actions.
 */
interface ReminderManager {
    /**
     * Handles the dismissal of the due cards reminder notification.
     */
    fun dueCardReminderNotificationDismissClick()

    /**
     * Handles the "Remind me later" action of the due cards reminder notification.
     */
    fun dueCardReminderNotificationRemindLaterClick()

    fun cancelDueCardsReminder()

    fun setUpReminders()

    fun restartReminders()

    fun stopReminders()

    fun cancelFirstPracticeReminder()
}
