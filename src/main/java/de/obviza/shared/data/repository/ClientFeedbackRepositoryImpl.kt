/*
 * Looks up the client feedback link for the current user ID. Any exception from reading the ID or
 * from the lookup becomes a failed Result.
 */
package de.obviza.shared.data.repository

import de.obviza.shared.data.data_manager.client_feedback.ClientFeedbackDataManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.repository.ClientFeedbackRepository

internal class ClientFeedbackRepositoryImpl(
    private val clientFeedbackDataManager: ClientFeedbackDataManager,
    private val appSettingsManager: AppSettingsManager,
) : ClientFeedbackRepository {

    override fun getClientFeedbackLink(): Result<String> = runCatching {
        val userId = appSettingsManager.requireCurrentUserId()
        clientFeedbackDataManager.getClientFeedbackLink(userId)
    }
}
