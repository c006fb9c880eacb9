/*
 * Implements the user transfer repository by passing storage to the database data manager and
 * sending the switch analytics events.
 */
package de.obviza.shared.data.transfer.user

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.transfer.transfer_data.user.UserDbTransferDataManager
import de.obviza.shared.domain.transfer.model.user.UserTransferModel
import de.obviza.shared.domain.transfer.user.UserDbTransferRepository

internal class UserDbTransferRepositoryImpl(
    private val userDbTransferDataManager: UserDbTransferDataManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val analyticsManager: AnalyticsManager
) : UserDbTransferRepository {
    /**
     * Returns the data manager's transaction Result unchanged.
     */
    override suspend fun store(users: List<UserTransferModel>): Result<Unit> {
        return userDbTransferDataManager.store(users)
    }

    /**
     * runCatching wraps any exception from sending the event into a failed Result instead of
     * throwing it.
     */
    override fun logEventSwitchToKmp() = kotlin.runCatching {
        analyticsManager.sendEvent(amplitudeEventProvider.switchToKmoAppEvent)
    }

    override fun logEventSwitchToKmpFailed() = kotlin.runCatching {
        analyticsManager.sendEvent(amplitudeEventProvider.switchToKmoAppFailedEvent)
    }
}
