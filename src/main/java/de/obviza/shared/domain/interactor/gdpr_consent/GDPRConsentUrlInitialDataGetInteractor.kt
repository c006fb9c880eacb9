/*
 * Reads the URL data from the GDPR consent data store and hands back that call's result unchanged.
 */
package de.obviza.shared.domain.interactor.gdpr_consent

import de.obviza.shared.domain.data_store.gdpr_consent.GDPRConsentDataStore

class GDPRConsentUrlInitialDataGetInteractor(
    private val gdprConsentDataStore: GDPRConsentDataStore
) {

    fun exec() = gdprConsentDataStore.getUrlData()
}
