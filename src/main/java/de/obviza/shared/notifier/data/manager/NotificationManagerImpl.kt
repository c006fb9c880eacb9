/*
 * Implements NotificationManager by forwarding each call unchanged to the injected
 * SharedNotificationProvider, which does the scheduling, cancelling and permission check; this
 * class keeps no state of its own.
 */
package de.obviza.shared.notifier.data.manager

import de.obviza.shared.notifier.data.util.SharedNotificationProvider
import de.obviza.shared.notifier.domain.manager.NotificationManager
import de.obviza.shared.notifier.domain.model.NotificationInfo

/**
 * Datenverarbeitungslogik für benachrichtigungen
 */
internal class NotificationManagerImpl(private val sharedNotificationProvider: SharedNotificationProvider) :
    NotificationManager {

    override fun showNotification(info: NotificationInfo) =
        sharedNotificationProvider.showNotification(info)

    override fun cancelNotification(tag: String, id: Int) =
        sharedNotificationProvider.cancelNotification(tag, id)

    override fun cancelAll() = sharedNotificationProvider.cancelAll()

    /**
     * Suspend only to match the interface; the provider method it forwards to runs no suspending
     * work.
     */
    override suspend fun areNotificationsEnabled() =
        sharedNotificationProvider.areNotificationsEnabled()


}
