/*
 * Fetches the edit-card data store's dictionary data bundle and passes the premium-account flag
 * through.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputCardDictionaryDataBundleGetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    fun exec(hasPremiumAccount: Boolean) = dataStore.getDictionaryDataBundle(hasPremiumAccount)
}
