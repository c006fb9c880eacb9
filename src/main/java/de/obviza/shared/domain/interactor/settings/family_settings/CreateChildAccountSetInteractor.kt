/*
 * Forwards child account details to the create data store and returns its Result unchanged,
 * including a possibly null DataBundle.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.CreateChildAccountDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle

class CreateChildAccountSetInteractor(private val createChildAccountDataStore: CreateChildAccountDataStore) {

    suspend fun exec(
        email: String?,
        firstName: String,
        lastName: String,
        password: String
    ): Result<DataBundle?> {
        // All four are Strings matched by position, so swapping firstName and lastName here would
        // still compile.
        return createChildAccountDataStore.createChildAccount(email, firstName, lastName, password)
    }
}
