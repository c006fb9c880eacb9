/*
 * Single suspending check returning a Result of Unit, marked as deprecated.
 */
package de.obviza.shared.domain.repository

@Deprecated("Use NotificationManager from data store")
interface NotificationStatusRepository {

    suspend fun checkNotificationStatus(): Result<Unit>

}
