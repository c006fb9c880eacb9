/*
 * Reports whether notifications are enabled as a Result: success when they are, and a failure
 * holding an IllegalStateException from check when they are not.
 */
package de.obviza.shared.data.repository

import de.obviza.shared.domain.repository.NotificationStatusRepository
import de.obviza.shared.notifier.domain.manager.NotificationManager

@Deprecated("Use NotificationManager from data store")
internal class NotificationStatusRepositoryImpl(
    private val notificationManager: NotificationManager
) : NotificationStatusRepository {

    override suspend fun checkNotificationStatus(): Result<Unit> = runCatching {
        val isEnabled = notificationManager.areNotificationsEnabled()
        check(isEnabled) { "Notifications isn't available" }
    }
}
