/*
 * Wraps each consent operation in runCatching, so exceptions from the injected managers come back
 * as a failed Result. One call stores the current time as the consent time, one looks up consent
 * URL data for the current user, and one loads web content for a URL with the consent headers.
 * They keep no state of their own and need no call order.
 */
package de.obviza.shared.data.data_store.gdpr_consent

import de.obviza.shared.data.data_manager.user.GDPRConsentDataManager
import de.obviza.shared.data.repository.web.operator.WebContentOperator
import de.obviza.shared.domain.data_store.gdpr_consent.GDPRConsentDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Implementation of [GDPRConsentDataStore]
 */
class GDPRConsentDataStoreImpl(
    private val gdprStatusDataManager: GDPRConsentDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val dateTimeManager: DateTimeManager,
    private val appSettingsManager: AppSettingsManager,
    private val webContentOperator: WebContentOperator
) : GDPRConsentDataStore {

    override fun updateGDPRShowDate() = runCatching {
        userSettingsManager.setGDPRConsentTimeInMillis(
            dateInMillis = dateTimeManager.currentTimeInMillis()
        )
    }

    /**
     * If requireCurrentUserId throws, that failure is returned and no URL data is requested.
     */
    override fun getUrlData() = runCatching {
        val currentUserId = appSettingsManager.requireCurrentUserId()
        gdprStatusDataManager.getConsentUrlData(
            userId = currentUserId
        )
    }

    override suspend fun getNavigationDataBundle(
        url: String
    ): Result<DataBundle> = runCatching {
        val headers = gdprStatusDataManager.getHeaders()
        webContentOperator.getDataBundle(url, headers)
    }
}
