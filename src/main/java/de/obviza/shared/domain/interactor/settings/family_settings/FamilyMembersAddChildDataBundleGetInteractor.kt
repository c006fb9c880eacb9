/*
 * Fetches from FamilyMembersListDataStore the data bundle for adding a child account, suspending
 * until the store answers.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.FamilyMembersListDataStore

class FamilyMembersAddChildDataBundleGetInteractor(private val familyMembersListDataStore: FamilyMembersListDataStore) {
    suspend fun exec() = familyMembersListDataStore.getAddChildAccountDataBundle()
}
