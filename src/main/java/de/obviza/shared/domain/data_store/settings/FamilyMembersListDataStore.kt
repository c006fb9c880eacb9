/*
 * Declares suspend operations for loading family member data and observing the list of child
 * accounts. It also declares operations for fetching the bundles used to create, add, configure
 * and invite a child. Every call except the flow accessor reports its outcome as a Result.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.family_settings.ChildAccountModel
import de.obviza.shared.domain.model.settings.family_settings.ChildSettingsModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMembersChildInviteShareAppComponentDataBundle

import kotlinx.coroutines.flow.Flow

interface FamilyMembersListDataStore {
    suspend fun loadData(): Result<Unit>

    /**
     * The call suspends only to obtain the flow; list updates arrive when that flow is collected.
     */
    suspend fun collectChildrenDataFlow(): Flow<List<ChildAccountModel>>

    suspend fun getCreateChildAccountDataBundle() : Result<CreateChildAccountDataBundle>

    suspend fun getAddChildAccountDataBundle() : Result<AddChildAccountDataBundle>

    suspend fun getChildSettings(child: ChildAccountModel): Result<ChildSettingsModel>
    suspend fun getChildInviteShareAppComponent(
        link: String,
        title: String
    ) : Result<FamilyMembersChildInviteShareAppComponentDataBundle>

}
