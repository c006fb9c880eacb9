/*
 * Reads a last name through the create data store's getUserLastName and hands back its Result
 * unchanged, taking no input.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.CreateChildAccountDataStore

class CreateChildAccountUserLastNameGetInteractor(private val createChildAccountDataStore: CreateChildAccountDataStore) {

    suspend fun exec(): Result<String> {
        return createChildAccountDataStore.getUserLastName()
    }
}
