/*
 * Loads the family's child accounts, read through getChildrenDataFlow because loadData returns
 * only Result<Unit>. It also builds typed bundles for inviting a child via a shared app link,
 * opening a member's details, adding an existing child account or creating a new one.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberInfoModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberDetailsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListChildInviteShareAppComponentDataBundle
import kotlinx.coroutines.flow.Flow

interface FamilyMemberListDataStore {

    suspend fun loadData(): Result<Unit>

    fun getChildrenDataFlow(): Flow<List<FamilyMemberInfoModel>>

    /**
     * Both link and title are required, non-null strings.
     */
    suspend fun getChildInviteShareAppDataBundle(link: String, title: String): Result<FamilyMemberListChildInviteShareAppComponentDataBundle>
    /**
     * Takes a FamilyMemberInfoModel, the same type getChildrenDataFlow emits.
     */
    suspend fun getFamilyMemberDetailsDataBundle(
        child: FamilyMemberInfoModel,
    ): Result<FamilyMemberDetailsDataBundle>

    suspend fun getAddChildAccountDataBundle(): Result<AddChildAccountDataBundle>

    suspend fun getCreateChildAccountDataBundle(): Result<CreateChildAccountDataBundle>

}
