/*
 * Runs the data store's pre-send validation for an email and optional password and hands back its
 * Result untouched.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.AddChildAccountDataStore
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle

class AddChildAccountValidateDataBeforeSendGetInteractor(private val addChildAccountDataStore: AddChildAccountDataStore) {

    suspend fun exec(email: String, password: String?): Result<BlockingLoadingComponentBundle> {
        // A null password is passed on as is.
        return addChildAccountDataStore.validateDataBeforeSend(email, password)
    }
}
