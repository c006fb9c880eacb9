/*
 * Contract for the GDPR consent screen: it records when the screen was shown, supplies its URL
 * data and builds a navigation bundle for a given URL.
 */
package de.obviza.shared.domain.data_store.gdpr_consent

import de.obviza.shared.domain.model.web.UrlDataModel
import de.obviza.shared.domain.model.common.bundle.DataBundle

interface GDPRConsentDataStore {
    fun updateGDPRShowDate(): Result<Unit>
    fun getUrlData(): Result<UrlDataModel>
    suspend fun getNavigationDataBundle(url: String): Result<DataBundle>
}
