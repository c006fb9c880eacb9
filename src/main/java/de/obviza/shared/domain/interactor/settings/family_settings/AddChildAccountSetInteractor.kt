/*
 * Passes an email and optional password straight to the data store's addChildAccount and returns
 * its Result unchanged, keeping no state.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.AddChildAccountDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle

class AddChildAccountSetInteractor(private val addChildAccountDataStore: AddChildAccountDataStore) {

    suspend fun exec(email: String, password: String?): Result<DataBundle> {
        return addChildAccountDataStore.addChildAccount(email, password)
    }
}
