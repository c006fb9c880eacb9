/*
 * Asks the family members data store to load its data and returns whatever loadData returns,
 * unchanged.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.FamilyMembersListDataStore

class FamilyMembersListLoaderInteractor(private val familyMembersListDataStore: FamilyMembersListDataStore) {
    suspend fun exec() = familyMembersListDataStore.loadData()
}
