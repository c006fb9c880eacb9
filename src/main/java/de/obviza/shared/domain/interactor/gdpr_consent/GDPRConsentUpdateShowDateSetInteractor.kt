/*
 * Has the GDPR consent data store update its show date, and passes back whatever that call
 * returns.
 */
package de.obviza.shared.domain.interactor.gdpr_consent

import de.obviza.shared.domain.data_store.gdpr_consent.GDPRConsentDataStore

class GDPRConsentUpdateShowDateSetInteractor(
    private val gdprConsentDataStore: GDPRConsentDataStore
) {

    fun exec() = gdprConsentDataStore.updateGDPRShowDate()
}
