/*
 * Contract to show notifications, cancel one by tag and id or all of them, and check in a
 * suspending call whether they are enabled.
 */
package de.obviza.shared.notifier.domain.manager

import de.obviza.shared.notifier.domain.model.NotificationInfo

interface NotificationManager {
    fun showNotification(info: NotificationInfo)
    fun cancelNotification(tag: String, id: Int)
    fun cancelAll()
    suspend fun areNotificationsEnabled(): Boolean
}
