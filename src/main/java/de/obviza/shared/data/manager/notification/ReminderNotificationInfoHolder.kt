/*
 * Fixed ids and tags used by ReminderManagerImpl to post and cancel reminders and by the handler
 * to match incoming events; both sides depend on these same values.
 */
package de.obviza.shared.data.manager.notification

class ReminderNotificationInfoHolder {
    val firstPracticeReminderNotificationId = 30021984
    val firstPracticeReminderNotificationTag = "firstPracticeReminderNotificationTag"
    val dueCardsReminderNotificationId = 19840230
    val dueCardsReminderNotificationActionRemindLaterId = 26041986
    val dueCardsReminderNotificationActionDismissId = 11032011
    val dueCardsReminderNotificationTag = "dueCardsReminderNotificationTag"

}
