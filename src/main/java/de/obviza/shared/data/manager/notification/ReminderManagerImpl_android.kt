/*
 * Gives both due-card notification actions the qualified name of
 * ReminderNotificationBroadcastReceiver, so each button reaches that receiver and is told apart by
 * its action id.
 */
package de.obviza.shared.data.manager.notification

import de.obviza.shared.data.manager.notification.receiver.ReminderNotificationBroadcastReceiver

@Suppress("ObjectPropertyName")
val dueCardsReminderNotificationActionRemindLaterAction =
    ReminderNotificationBroadcastReceiver::class.qualifiedName

@Suppress("ObjectPropertyName")
val dueCardsReminderNotificationActionDismissAction =
    ReminderNotificationBroadcastReceiver::class.qualifiedName
