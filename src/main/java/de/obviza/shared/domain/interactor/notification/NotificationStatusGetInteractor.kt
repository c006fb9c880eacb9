package de.obviza.shared.domain.interactor.notification

import de.obviza.shared.domain.repository.NotificationStatusRepository

/**
 * Interactor layer. NotificationStatus
 * Check notification status via the repository
 **/
class NotificationStatusGetInteractor(
    private val notificationStatusRepository: NotificationStatusRepository
) {
    /**
     * Only success or failure comes back. The status itself is not returned to the caller.
     */
    suspend fun exec(): Result<Unit> = notificationStatusRepository.checkNotificationStatus()
}
