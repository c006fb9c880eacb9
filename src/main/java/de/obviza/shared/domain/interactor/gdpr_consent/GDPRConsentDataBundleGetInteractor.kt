/*
 * Forwards a URL to the GDPR consent data store and returns the navigation data bundle it
 * produces, wrapped in a Result, unchanged.
 */
package de.obviza.shared.domain.interactor.gdpr_consent

import de.obviza.shared.domain.data_store.gdpr_consent.GDPRConsentDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle

class GDPRConsentDataBundleGetInteractor(
    private val gdprConsentDataStore: GDPRConsentDataStore
) {

    suspend fun exec(url: String): Result<DataBundle> {
        return gdprConsentDataStore.getNavigationDataBundle(url)
    }
}
