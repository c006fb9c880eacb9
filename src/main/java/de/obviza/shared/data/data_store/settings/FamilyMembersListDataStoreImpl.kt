/*
 * Loads the family's child accounts from a remote manager, maps each into an account model (with
 * its avatar path) and a settings model, publishes the accounts through a state flow and keeps the
 * settings in a map keyed by user id. The flow starts at null, so collectors get nothing until
 * loadData has succeeded once, and getChildSettings reads only what the last successful load
 * stored. The share and dialog bundle methods build fresh values and touch neither piece of state.
 * Each Result-returning method turns thrown exceptions into a failure through runCatching.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.achievement.AchievementMediaDataManager
import de.obviza.shared.data.data_manager.family.FamilySettingsRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.mapper.settings.family.ChildAccountModelMapper
import de.obviza.shared.data.mapper.settings.family.ChildSettingsModelMapper
import de.obviza.shared.domain.data_store.settings.FamilyMembersListDataStore
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.ShareDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.settings.family_settings.ChildAccountModel
import de.obviza.shared.domain.model.settings.family_settings.ChildSettingsModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMembersChildInviteShareAppComponentDataBundle
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

class FamilyMembersListDataStoreImpl(
    private val familySettingsRemoteDataManager: FamilySettingsRemoteDataManager,
    private val childAccountModelMapper: ChildAccountModelMapper,
    private val childSettingsModelMapper: ChildSettingsModelMapper,
    private val mediaDataManager: MediaDataManager,
    private val achievementMediaDataManager: AchievementMediaDataManager,
    private val deeplinkShareManager: DeeplinkShareManager
) : FamilyMembersListDataStore {

    /**
     * Null means no load has succeeded yet, which is distinct from a loaded but empty family.
     */
    private val dataFlow = MutableStateFlow<List<ChildAccountModel>?>(null)
    private val childrenSettingsMap = mutableMapOf<String, ChildSettingsModel>()


    override suspend fun loadData(): Result<Unit> = runCatching {
        // Collected into a local map and swapped in only after every child maps, so a failed
        // request keeps the settings that match the last emitted list.
        val loadedSettingsMap = mutableMapOf<String, ChildSettingsModel>()
        val familySettings = familySettingsRemoteDataManager.getFamilySettings()
        val childrenModels = familySettings.users.map { childSettingsContent ->
            val childAccountModel = childAccountModelMapper.toModel(
                dto = childSettingsContent,
                avatarMediaPath = getAvatarMediaPath(avatarId = childSettingsContent.preferences.userAvatarId)
            )
            val childSettingsModel = childSettingsModelMapper.toModel(
                dto = childSettingsContent.preferences
            )
            // If two children share a userId, the later settings overwrite the earlier ones while
            // the list still holds both accounts.
            loadedSettingsMap[childAccountModel.userId] = childSettingsModel
            childAccountModel
        }
        // Clearing before putAll drops settings of children that no longer appear remotely,
        // keeping the map in step with the list emitted next.
        childrenSettingsMap.clear()
        childrenSettingsMap.putAll(loadedSettingsMap)
        emitData(childrenModels)
    }


    /**
     * filterNotNull hides the initial null; being a StateFlow, new collectors get the latest list
     * at once, then each later change.
     */
    override suspend fun collectChildrenDataFlow(): Flow<List<ChildAccountModel>> =
        dataFlow.filterNotNull()


    override suspend fun getChildSettings(child: ChildAccountModel): Result<ChildSettingsModel> =
        runCatching {
            // Throwing inside runCatching makes an unknown userId a Result failure, as happens
            // before the first load or for a child missing from the latest list.
            childrenSettingsMap[child.userId] ?: throw IllegalArgumentException(
                "Can not find settings for child with userId ${child.userId}"
            )
        }


    override suspend fun getChildInviteShareAppComponent(
        link: String,
        title: String
    ): Result<FamilyMembersChildInviteShareAppComponentDataBundle> = runCatching {
        // The title argument becomes the bundle's firstName.
        val shareDataBundle = ShareDataBundle.AppForChildDataBundle(link = link, firstName = title)
        // The cast expects the manager to return a short-link bundle for this share type; any
        // other type throws ClassCastException, which runCatching returns as a failure.
        FamilyMembersChildInviteShareAppComponentDataBundle(
            shareAppDataBundle = deeplinkShareManager.getBundleForShare(
                dataBundle = shareDataBundle
            ) as DeeplinkShareShortLinkDataBundle,
            title = TextRes.FamilyChildInviteDialogTitle,
            description = TextRes.FamilyChildInviteDialogSubtitle
        )
    }

    override suspend fun getCreateChildAccountDataBundle(): Result<CreateChildAccountDataBundle> =
        runCatching { CreateChildAccountDataBundle() }

    override suspend fun getAddChildAccountDataBundle(): Result<AddChildAccountDataBundle> =
        runCatching { AddChildAccountDataBundle() }

    private fun emitData(data: List<ChildAccountModel>) {
        // StateFlow skips the emission when the new list equals the current one, so reloading
        // unchanged data does not notify collectors again.
        dataFlow.update { data }
    }

    /**
     * Resolves the media path of a child's avatar, or null if it can't be resolved
     */
    private fun getAvatarMediaPath(avatarId: String?): String? =
        if (avatarId == null) {
            null
        } else {
            // Two-step lookup, avatar id to media id and then media id to path, where a missing
            // media id short-circuits to null.
            achievementMediaDataManager.getMediaIdByAvatarId(avatarId)
                ?.let { mediaId -> mediaDataManager.getAchievementMediaPath(mediaId) }
        }
}
