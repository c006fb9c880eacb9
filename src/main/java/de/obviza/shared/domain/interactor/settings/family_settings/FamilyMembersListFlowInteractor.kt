/*
 * Hands callers the data store's flow of child account lists without transforming it, while
 * FamilyMembersListLoaderInteractor calls loadData on the same store type.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.FamilyMembersListDataStore
import de.obviza.shared.domain.model.settings.family_settings.ChildAccountModel
import kotlinx.coroutines.flow.Flow

class FamilyMembersListFlowInteractor(private val familyMembersListDataStore: FamilyMembersListDataStore) {
    suspend fun exec(): Flow<List<ChildAccountModel>> {
        return familyMembersListDataStore.collectChildrenDataFlow()
    }
}
