/*
 * Fetches from FamilyMembersListDataStore the data bundle for creating a child account, returning
 * the store's result unchanged.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.FamilyMembersListDataStore

class FamilyMembersCreateChildDataBundleGetInteractor(private val familyMembersListDataStore: FamilyMembersListDataStore) {
    suspend fun exec() = familyMembersListDataStore.getCreateChildAccountDataBundle()
}
