/*
 * Looks up the settings of one child account through FamilyMembersListDataStore and returns them
 * wrapped in a Result.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.FamilyMembersListDataStore
import de.obviza.shared.domain.model.settings.family_settings.ChildAccountModel
import de.obviza.shared.domain.model.settings.family_settings.ChildSettingsModel

class FamilyMembersListChildSettingsGetInteractor(private val familyMembersListDataStore: FamilyMembersListDataStore) {
    suspend fun exec(child: ChildAccountModel): Result<ChildSettingsModel> {
        // The store decides success or failure of the lookup; this call adds nothing.
        return familyMembersListDataStore.getChildSettings(child)
    }
}
