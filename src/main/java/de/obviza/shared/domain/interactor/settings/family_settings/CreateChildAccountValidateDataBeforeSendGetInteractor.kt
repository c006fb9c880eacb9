/*
 * Sends child account fields plus a confirmation password to the create data store's pre-send
 * validation and returns its Result, whose bundle may be null.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.CreateChildAccountDataStore
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle

class CreateChildAccountValidateDataBeforeSendGetInteractor(private val createChildAccountDataStore: CreateChildAccountDataStore) {

    suspend fun exec(
        email: String?,
        firstName: String,
        lastName: String,
        password: String,
        confirmPassword: String
    ): Result<BlockingLoadingComponentBundle?> {
        // Only email may be null, and the five Strings go by position, so their order must match
        // validateDataBeforeSend.
        return createChildAccountDataStore.validateDataBeforeSend(
            email,
            firstName,
            lastName,
            password,
            confirmPassword
        )
    }
}
